/*
 * Holds a pending-task layout's root and its one countdown text. `inflate` inflates `slc_task`,
 * adds the result to the parent itself only if asked, and then calls `bind`. `bind` is the check
 * point: it fails at once when the countdown view is missing, rather than storing a null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/** Binding of layout slc_task: the pending task card and its countdown. */
public final class SlcTaskBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView countdown;

    private SlcTaskBinding(@NonNull LinearLayout rootView, @NonNull TextView countdown) {
        this.rootView = rootView;
        this.countdown = countdown;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SlcTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached. Inflating with attach true would return the parent rather
        // than the new view, and `bind` needs the new view as its root.
        View root = inflater.inflate(R.layout.slc_task, parent, false);
        if (attachToParent) {
            // `parent` is nullable, but passing `attachToParent` true with a null parent throws
            // `NullPointerException` here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SlcTaskBinding bind(@NonNull View rootView) {
        TextView countdown = rootView.findViewById(R.id.countdown);
        // A missing view throws at bind time with the full resource name, for example
        // `package:id/countdown`, instead of failing later on first use.
        if (countdown == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.countdown));
        }
        return new SlcTaskBinding((LinearLayout) rootView, countdown);
    }
}
