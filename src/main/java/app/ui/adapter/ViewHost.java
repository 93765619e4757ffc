/*
 * Exposes a non-null view and a recycle call on its holder.
 */
package app.ui.adapter;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ViewHost {
    void recycle();
    @NotNull View getView();
}
