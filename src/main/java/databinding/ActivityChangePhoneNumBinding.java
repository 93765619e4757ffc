/*
 * Holds the views of layout activity_change_phone_num for its screen. inflate builds the view tree
 * and hands it to bind. bind looks for the toolbar and the loading image below the root and throws
 * if either one is absent. The toolbar is wrapped in its own AccountToolbarBinding, and getRoot
 * returns the root LinearLayout for the caller to display.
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

/** View binding of layout activity_change_phone_num: the toolbar and the spinner shown while the check runs. */
public final class ActivityChangePhoneNumBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final AccountToolbarBinding toolbarLayout;
    @NonNull
    public final ImageView loadingIcon;

    private ActivityChangePhoneNumBinding(@NonNull LinearLayout rootView, @NonNull AccountToolbarBinding toolbarLayout, @NonNull ImageView loadingIcon) {
        this.rootView = rootView;
        this.toolbarLayout = toolbarLayout;
        this.loadingIcon = loadingIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChangePhoneNumBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChangePhoneNumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false still lets parent supply layout params, and it
        // returns the layout's own root rather than the parent, which bind needs. Attaching is
        // done by hand on the next lines, so parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_change_phone_num, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChangePhoneNumBinding bind(@NonNull View rootView) {
        // findChildViewById searches only the descendants of rootView, never rootView itself, and
        // returns null when no child has the id.
        View toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar_layout);
        ImageView loadingIcon = ViewBindings.findChildViewById(rootView, R.id.loading_icon);
        if (toolbar == null || loadingIcon == null) {
            // When both views are missing, the message names toolbar_layout, because the ternary
            // checks the toolbar first.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(toolbar == null ? R.id.toolbar_layout : R.id.loading_icon));
        }
        // The cast requires the layout's root to be a LinearLayout; any other root throws
        // ClassCastException.
        return new ActivityChangePhoneNumBinding((LinearLayout) rootView, AccountToolbarBinding.bind(toolbar), loadingIcon);
    }
}
