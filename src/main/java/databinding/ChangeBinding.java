/*
 * Holds the views of layout change. inflate creates the tree and passes it to bind. bind looks for
 * the toolbar and the loading image among the root's descendants and throws NullPointerException
 * if either is missing. The toolbar becomes a nested AccountToolbarBinding, and getRoot returns
 * the root LinearLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;

/** View binding of layout change: the toolbar and the spinner shown while the check runs. */
public final class ChangeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final AccountToolbarBinding toolbarLayout;
    @NonNull
    public final ImageView loadingView;

    private ChangeBinding(@NonNull LinearLayout rootView, @NonNull AccountToolbarBinding toolbarLayout, @NonNull ImageView loadingView) {
        this.rootView = rootView;
        this.toolbarLayout = toolbarLayout;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChangeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached still applies the parent's layout params and returns the layout's
        // root, which bind needs. parent must be non-null when attachToParent is true, since it is
        // used directly.
        View root = inflater.inflate(R.layout.change, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChangeBinding bind(@NonNull View rootView) {
        // findChildViewById looks only below rootView and returns null when no descendant has the
        // id.
        View toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar_layout);
        ImageView loadingView = ViewBindings.findChildViewById(rootView, R.id.loading_view);
        if (toolbar == null || loadingView == null) {
            // If both views are missing, the message names toolbar_layout, since the toolbar is
            // checked first.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(toolbar == null ? R.id.toolbar_layout : R.id.loading_view));
        }
        // The cast requires a LinearLayout root, otherwise ClassCastException; the toolbar view
        // gets its own binding through AccountToolbarBinding.bind.
        return new ChangeBinding((LinearLayout) rootView, AccountToolbarBinding.bind(toolbar), loadingView);
    }
}
