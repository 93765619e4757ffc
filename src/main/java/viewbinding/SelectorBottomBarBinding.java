/*
 * Finds the select-count text and the next button inside a view and holds them, with that view as
 * root; inflate adds the merge layout's children to the parent and then binds the parent.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.th.R;

/**
 * View binding of layout selector_bottom_bar, a merge layout inflated into the selector's bottom bar.
 */
public final class SelectorBottomBarBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView tvSelectCount;
    @NonNull
    public final Button btnNext;

    private SelectorBottomBarBinding(@NonNull View rootView, @NonNull TextView tvSelectCount, @NonNull Button btnNext) {
        this.rootView = rootView;
        this.tvSelectCount = tvSelectCount;
        this.btnNext = btnNext;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /** The layout is a merge, so it always goes into the parent. */
    @NonNull
    public static SelectorBottomBarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
                                                   boolean attachToParent) {
        // attachToParent is not used: a merge layout can only be inflated into a parent that it
        // attaches to, so the parent becomes the binding's root.
        inflater.inflate(R.layout.selector_bottom_bar, parent);
        return bind(parent);
    }

    @NonNull
    public static SelectorBottomBarBinding bind(@NonNull View rootView) {
        // id always holds the view being looked up, so the exception names the first one missing;
        // the text view is checked before the button.
        int id = R.id.tv_select_count;
        TextView tvSelectCount = ViewBindings.findChildViewById(rootView, id);
        if (tvSelectCount != null) {
            id = R.id.btn_next;
            Button btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext != null) {
                return new SelectorBottomBarBinding(rootView, tvSelectCount, btnNext);
            }
        }
        // Both children are required, so no binding is made when either one is missing.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
