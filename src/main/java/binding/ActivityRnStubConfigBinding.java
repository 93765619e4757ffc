/*
 * Holds the views of the rn stub config layout, all found by id under a ScrollView root: a debug
 * switch, a host field, a fetch button and a config text. Both inflate overloads end in bind,
 * which wraps an already inflated root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/** View binding of layout activity_rn_stub_config. */
public final class ActivityRnStubConfigBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final Switch switchStubDebug;
    @NonNull
    public final EditText etHost;
    @NonNull
    public final Button btnFetch;
    @NonNull
    public final TextView tvConfig;

    private ActivityRnStubConfigBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        this.switchStubDebug = rootView.findViewById(R.id.switch_stub_debug);
        this.etHost = rootView.findViewById(R.id.et_host);
        this.btnFetch = rootView.findViewById(R.id.btn_fetch);
        this.tvConfig = rootView.findViewById(R.id.tv_config);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityRnStubConfigBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRnStubConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout root itself rather than the
        // parent, and adding it to the parent is then done by hand.
        View root = inflater.inflate(R.layout.activity_rn_stub_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRnStubConfigBinding bind(@NonNull View rootView) {
        // The cast requires the layout's root view to be a ScrollView.
        return new ActivityRnStubConfigBinding((ScrollView) rootView);
    }
}
