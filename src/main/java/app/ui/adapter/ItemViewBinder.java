/*
 * Takes an item and a click listener with its position, and returns a non-null item view.
 */
package app.ui.adapter;

import android.view.View;

import listener.ItemClickListener;

import org.jetbrains.annotations.NotNull;

public interface ItemViewBinder<T> {
    void setItem(T data);
    void bindAt(ItemClickListener<T> listener, int position);
    @NotNull View getItemView();
}
