/*
 * Holds the login screen's version text, login and signup buttons and progress bar, each found by
 * id once, with no variables or binding logic of its own.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalveren.foody.driver.th.R;

/** Binding of layout activity_login: the version, the login and signup buttons and the progress. */
public class ActivityLoginBinding extends PlainLayoutBinding {

    @NonNull
    public final TextView tvVersion;
    @NonNull
    public final Button btnLogin;
    @NonNull
    public final Button btnSignup;
    @NonNull
    public final ProgressBar progress;

    public ActivityLoginBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
        // Looked up in the constructor, so root must already hold the inflated layout carrying
        // each of these ids.
        tvVersion = root.findViewById(R.id.tv_version);
        btnLogin = root.findViewById(R.id.btn_login);
        btnSignup = root.findViewById(R.id.btn_signup);
        progress = root.findViewById(R.id.progress);
    }
}
