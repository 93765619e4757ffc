/*
 * Binds the navigation debug screen, whose root is a ScrollView. The private constructor finds the
 * path input, the arguments container and the buttons under that root, bind only casts and
 * constructs, and both inflate overloads end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/** View binding of layout activity_navigate_debug. */
public final class NavigateDebugBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final EditText pathInput;
    @NonNull
    public final LinearLayout routerArgsContainer;
    @NonNull
    public final Button addArgumentButton;
    @NonNull
    public final Button openButton;
    @NonNull
    public final Button reactActivityButton;
    @NonNull
    public final Button forbiddenZoneButton;
    @NonNull
    public final Button hybridButton;
    @NonNull
    public final Button loginButton;
    @NonNull
    public final Button homeButton;
    @NonNull
    public final Button profileButton;
    @NonNull
    public final Button settingButton;
    @NonNull
    public final Button safeModeButton;

    /**
     * The lookups run here rather than in bind, so every way of building the binding performs
     * them; findViewById searches the whole tree below the root.
     */
    private NavigateDebugBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        this.pathInput = rootView.findViewById(R.id.path_input);
        this.routerArgsContainer = rootView.findViewById(R.id.router_args_container);
        this.addArgumentButton = rootView.findViewById(R.id.add_argument_button);
        this.openButton = rootView.findViewById(R.id.open_button);
        this.reactActivityButton = rootView.findViewById(R.id.react_activity_button);
        this.forbiddenZoneButton = rootView.findViewById(R.id.forbidden_zone_button);
        this.hybridButton = rootView.findViewById(R.id.hybrid_button);
        this.loginButton = rootView.findViewById(R.id.login_button);
        this.homeButton = rootView.findViewById(R.id.home_button);
        this.profileButton = rootView.findViewById(R.id.profile_button);
        this.settingButton = rootView.findViewById(R.id.setting_button);
        this.safeModeButton = rootView.findViewById(R.id.safe_mode_button);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static NavigateDebugBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the root gets no layout params from the
        // inflater.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NavigateDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here; the parent is passed only so the inflater can build layout
        // params for it, and adding happens below when attachToParent is set.
        View root = inflater.inflate(R.layout.activity_navigate_debug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NavigateDebugBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the root is not a ScrollView, before any lookup
        // runs.
        return new NavigateDebugBinding((ScrollView) rootView);
    }
}
