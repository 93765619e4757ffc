/*
 * Holds the root view of the highlight_check layout and its single check box. inflate creates the
 * tree, attaches it when asked and passes the root to bind. bind looks the check box up and
 * refuses to build a binding without it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;

/** View binding of layout highlight_check: the highlight check box. */
public final class HighlightCheckBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final CheckBox rbCheckHighLight;

    private HighlightCheckBinding(@NonNull View rootView, @NonNull CheckBox rbCheckHighLight) {
        this.rootView = rootView;
        this.rbCheckHighLight = rbCheckHighLight;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static HighlightCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach false returns the layout root, the view bind searches.
        View root = inflater.inflate(R.layout.highlight_check, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HighlightCheckBinding bind(@NonNull View rootView) {
        // findChildViewById searches the children of rootView, not rootView itself, so the check
        // box must sit below the root.
        CheckBox rbCheckHighLight = ViewBindings.findChildViewById(rootView, R.id.rb_check_high_light);
        if (rbCheckHighLight == null) {
            // getResourceName turns the numeric id into its resource name for the message.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.rb_check_high_light));
        }
        return new HighlightCheckBinding(rootView, rbCheckHighLight);
    }
}
