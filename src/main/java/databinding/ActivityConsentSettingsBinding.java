/*
 * Exposes the consent settings page's toolbar and its marketing and data switches to the code that
 * owns the page. It declares two bindable variables, a TosViewModel and the toolbar's navigation
 * click listener. Both setters are abstract, so only a concrete subclass decides how a value
 * reaches the views. The getters just read back the protected fields, which stay null until
 * something assigns them.
 */
package databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import app.binding.BindingAdaptersKt;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.ui.LoadableSwitchCompat;
import consent.ConsentSwitchState;
import viewmodel.TosViewModel;

/** Data binding of the consent settings page: its toolbar and the two consent switches. */
public abstract class ActivityConsentSettingsBinding extends ViewDataBinding {
    @NonNull
    public final RobotoToolBar tlToolbar;
    @NonNull
    public final LoadableSwitchCompat cbMarketingSwitch;
    @NonNull
    public final LoadableSwitchCompat cbDataSwitch;
    /**
     * Bindable gives the property an id in the generated BR class, so the data binding library can
     * notify observers when it changes.
     */
    @Bindable
    protected TosViewModel mViewModel;
    @Bindable
    protected View.OnClickListener mNavigationButtonClickListener;

    protected ActivityConsentSettingsBinding(Object bindingComponent, View root, int localFieldCount, RobotoToolBar tlToolbar, LoadableSwitchCompat cbMarketingSwitch, LoadableSwitchCompat cbDataSwitch) {
        super(bindingComponent, root, localFieldCount);
        this.tlToolbar = tlToolbar;
        this.cbMarketingSwitch = cbMarketingSwitch;
        this.cbDataSwitch = cbDataSwitch;
    }

    /**
     * Null is allowed by the annotation; what the switches show then depends on the layout's
     * binding expressions.
     */
    public abstract void setViewModel(@Nullable TosViewModel viewModel);

    @Nullable
    public TosViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Passing null leaves the binding with no listener to hand to the toolbar's navigation button.
     */
    public abstract void setNavigationButtonClickListener(@Nullable View.OnClickListener navigationButtonClickListener);

    @Nullable
    public View.OnClickListener getNavigationButtonClickListener() {
        return mNavigationButtonClickListener;
    }
}
