/*
 * The tracking row's layout is a single `TextView`, so the root and `content` are the same view:
 * `bind` casts the root and stores it once.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** View binding of layout tracking_item: one tracking record as text. */
public final class TrackingItemBinding implements ViewBinding {

    @NonNull
    public final TextView content;

    private TrackingItemBinding(@NonNull TextView content) {
        this.content = content;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return content;
    }

    @NonNull
    public static TrackingItemBinding bind(@NonNull View rootView) {
        // Any root that is not a `TextView` throws `ClassCastException`.
        return new TrackingItemBinding((TextView) rootView);
    }
}
