/*
 * Holds typed references to the views of the activity_env_setting screen: text views for the
 * current URL, DNS and branch name, two spinners and a set of action buttons. Here the private
 * constructor looks up every view itself from the ScrollView root. bind therefore only casts the
 * root, and inflate only creates and optionally attaches the tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/** View binding of layout activity_env_setting. */
public final class EnvSettingBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final TextView tvCurrentUrl;
    @NonNull
    public final TextView tvDns;
    @NonNull
    public final Spinner spinnerLocation;
    @NonNull
    public final Spinner spinnerEnv;
    @NonNull
    public final Button btnApplyEnv;
    @NonNull
    public final Button btnMockUrl;
    @NonNull
    public final Button btnSslPinning;
    @NonNull
    public final Button btnSafeMode;
    @NonNull
    public final Button btnClearCookie;
    @NonNull
    public final TextView tvPfbName;
    @NonNull
    public final Button btnSetPfbBranch;

    /**
     * Each findViewById runs here, once per binding, over the whole tree under the ScrollView; the
     * results are stored as returned.
     */
    private EnvSettingBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        this.tvCurrentUrl = rootView.findViewById(R.id.tv_current_url);
        this.tvDns = rootView.findViewById(R.id.tv_dns);
        this.spinnerLocation = rootView.findViewById(R.id.spinner_location);
        this.spinnerEnv = rootView.findViewById(R.id.spinner_env);
        this.btnApplyEnv = rootView.findViewById(R.id.btn_apply_env);
        this.btnMockUrl = rootView.findViewById(R.id.btn_mock_url);
        this.btnSslPinning = rootView.findViewById(R.id.btn_ssl_pinning);
        this.btnSafeMode = rootView.findViewById(R.id.btn_safe_mode);
        this.btnClearCookie = rootView.findViewById(R.id.btn_clear_cookie);
        this.tvPfbName = rootView.findViewById(R.id.tv_pfb_name);
        this.btnSetPfbBranch = rootView.findViewById(R.id.btn_set_pfb_branch);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent: the tree is neither attached nor given layout params from a parent.
     */
    @NonNull
    public static EnvSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EnvSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false returns the layout root itself, which bind casts.
        View root = inflater.inflate(R.layout.activity_env_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EnvSettingBinding bind(@NonNull View rootView) {
        // The cast requires the layout's top element to be a ScrollView; any other type fails here
        // with a ClassCastException before any lookup runs.
        return new EnvSettingBinding((ScrollView) rootView);
    }
}
