/*
 * Finds the icon view of the float_window layout and holds it together with the FrameLayout root,
 * either by inflating the layout or by binding an existing view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;

/**
 * View binding of layout float_window (the academy floating button).
 */
public final class FloatWindowBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView icon;

    private FloatWindowBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon) {
        this.rootView = rootView;
        this.icon = icon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FloatWindowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The layout is inflated unattached so that it takes the parent's layout params, and it is
        // added only when asked; with attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.float_window, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FloatWindowBinding bind(@NonNull View rootView) {
        ImageView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
        if (icon == null) {
            // If the layout lacks the icon id, binding fails at once with the missing resource's
            // name instead of leaving a null field.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.icon));
        }
        // The cast requires a FrameLayout root; any other root type throws ClassCastException.
        return new FloatWindowBinding((FrameLayout) rootView, icon);
    }
}
