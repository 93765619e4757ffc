package app.ui.adapter;

import android.view.View;

import listener.ItemClickListener;

/**
 * Fills an item, then attaches a click listener together with the item's position.
 */
public interface ItemBinder<T> {
    void setItem(T data);
    void bindAt(ItemClickListener<T> listener, int position);

    /**
     * Builds the item's content for a message of this side (local or remote) and returns the view
     * to show; a binder that is its own finished view returns itself.
     */
    default View initView(boolean isLocal) {
        return (View) this;
    }
}
