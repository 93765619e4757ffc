/*
 * Creates a non-null view for a view type, and maps each data item to its type.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ViewFactory<T> {
    @NotNull View createView(@NotNull Context context, int viewType);
    int getItemType(T data);
}
