/*
 * Holds the switch and three buttons of the mock-login panel plus two bindable variables, the
 * login model and the debug handler. Both setters are abstract and no getters exist, so the
 * variables can only be read from a subclass or the same package.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.test.DriverDebugActivity.DebugActions;
import com.dalveren.foody.driver.test.MockLoginModel;

/** Data-binding base of layout layout_mock_login: the mock-login switch and the login actions. */
public abstract class LayoutMockLoginBinding extends ViewDataBinding {
    @NonNull
    public final Switch mockLoginSwitch;
    @NonNull
    public final Button btnLoginWithDialog;
    @NonNull
    public final Button btnLoginWithBackup;
    @NonNull
    public final Button btnEditMockLoginIssue;

    @Bindable
    protected MockLoginModel mLoginModel;

    @Bindable
    protected DebugActions mDebugHandler;

    /**
     * Stores the four views as given, after the base constructor takes the component, root and
     * field count.
     */
    protected LayoutMockLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Switch mockLoginSwitch, Button btnLoginWithDialog, Button btnLoginWithBackup, Button btnEditMockLoginIssue) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mockLoginSwitch = mockLoginSwitch;
        this.btnLoginWithDialog = btnLoginWithDialog;
        this.btnLoginWithBackup = btnLoginWithBackup;
        this.btnEditMockLoginIssue = btnEditMockLoginIssue;
    }

    public abstract void setLoginModel(@Nullable MockLoginModel loginModel);

    public abstract void setDebugHandler(@Nullable DebugActions debugHandler);
}
