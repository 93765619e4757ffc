/*
 * Binds the tracking record list: a FrameLayout holding a RecyclerView and an empty-state view.
 * The single inflate method inflates the layout, casts the root and resolves both children in one
 * step. There is no bind method, so a binding can only be made by inflating.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/** View binding of layout activity_tracking_list: the tracking records and the empty hint. */
public final class ActivityTrackingListBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * A plain View, shown in place of the list, that callers can show or hide without knowing its
     * concrete type.
     */
    @NonNull
    public final View emptyView;

    private ActivityTrackingListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView,
            @NonNull View emptyView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent and without attaching, so the caller adds getRoot where it
     * belongs. The cast requires the layout root to be a FrameLayout, and the two ids are looked
     * up anywhere beneath it.
     */
    @NonNull
    public static ActivityTrackingListBinding inflate(@NonNull LayoutInflater inflater) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.activity_tracking_list, null, false);
        return new ActivityTrackingListBinding(root, root.findViewById(R.id.recycler_view), root.findViewById(R.id.empty_view));
    }
}
