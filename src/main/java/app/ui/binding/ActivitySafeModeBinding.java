/*
 * Binds the safe mode screen: a LinearLayout with a toolbar and the clear-data and restart
 * buttons. Both inflate overloads end in bind. bind resolves each child with
 * ViewBindings.findChildViewById and fails loudly if any of them is absent. Only when all three
 * are found does it build the binding through the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.th.R;

/**
 * View binding of layout activity_safe_mode: the title bar and the clear-data and restart buttons.
 */
public final class ActivitySafeModeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RobotoToolBar toolbar;
    @NonNull
    public final Button clearDataButton;
    @NonNull
    public final Button restartButton;

    /**
     * Receives views already checked as non-null by bind, so every public field here is set.
     */
    private ActivitySafeModeBinding(@NonNull LinearLayout rootView, @NonNull RobotoToolBar toolbar,
                                    @NonNull Button clearDataButton, @NonNull Button restartButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.clearDataButton = clearDataButton;
        this.restartButton = restartButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySafeModeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching; the caller places getRoot itself.
        return inflate(inflater, null, false);
    }

    /**
     * The parent only supplies layout params during inflation; the view is attached afterwards
     * only when attachToParent is true, which requires parent to be non-null.
     */
    @NonNull
    public static ActivitySafeModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_safe_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the three views in a fixed order: toolbar, clear_data_button, then restart_button.
     * For example, if the toolbar and clear button exist but restart_button does not, id still
     * holds R.id.restart_button when the loop of checks falls through.
     */
    @NonNull
    public static ActivitySafeModeBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a failed check it names exactly the first
        // view that was missing.
        int id = R.id.toolbar;
        RobotoToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.clear_data_button;
            Button clearDataButton = ViewBindings.findChildViewById(rootView, id);
            if (clearDataButton != null) {
                id = R.id.restart_button;
                Button restartButton = ViewBindings.findChildViewById(rootView, id);
                if (restartButton != null) {
                    return new ActivitySafeModeBinding((LinearLayout) rootView, toolbar, clearDataButton, restartButton);
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the id into its full
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
