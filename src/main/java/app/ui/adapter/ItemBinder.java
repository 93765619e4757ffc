package app.ui.adapter;

import listener.ItemClickListener;

/**
 * Fills an item, then attaches a click listener together with the item's position.
 */
public interface ItemBinder<T> {
    void setItem(T data);
    void bindAt(ItemClickListener<T> listener, int position);
}
