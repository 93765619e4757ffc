/*
 * Abstract data-binding base for choosing a navigation app. It holds a toolbar, a radio group of
 * apps and a save button, plus a NavigationAppViewModel and a NavigationSettingsActivity click
 * handler as bindable slots. The concrete subclass implements the two setters. The getters here
 * just return the protected fields that the subclass fills.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import locale.language.NavigationAppViewModel;
import com.dalveren.foody.driver.setting.NavigationSettingsActivity;

/** Binding base of layout activity_navigation_settings: the navigation apps offered and the save button. */
public abstract class ActivityNavigationSettingsBinding extends ViewDataBinding {
    @NonNull
    public final RobotoToolBar toolbar;
    @NonNull
    public final RadioGroup navigationAppGroup;
    @NonNull
    public final Button btnSaveNavigation;
    /**
     * Stays null until setViewModel is implemented and called; getViewModel reports it as is.
     */
    @Nullable
    protected NavigationAppViewModel mViewModel;
    /**
     * Stays null until setClickHandler stores one.
     */
    @Nullable
    protected NavigationSettingsActivity.NavigationClickHandler mClickHandler;

    /**
     * The views come in already resolved, and localFieldCount is forwarded to ViewDataBinding for
     * its observable-field tracking.
     */
    protected ActivityNavigationSettingsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RobotoToolBar toolbar, RadioGroup navigationAppGroup, Button btnSaveNavigation) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.navigationAppGroup = navigationAppGroup;
        this.btnSaveNavigation = btnSaveNavigation;
    }

    /**
     * Abstract so the subclass can both store the model and mark its bindings dirty.
     */
    public abstract void setViewModel(@Nullable NavigationAppViewModel viewModel);

    @Nullable
    public NavigationAppViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Implemented by the subclass, which stores the handler in mClickHandler.
     */
    public abstract void setClickHandler(@Nullable NavigationSettingsActivity.NavigationClickHandler clickHandler);

    @Nullable
    public NavigationSettingsActivity.NavigationClickHandler getClickHandler() {
        return mClickHandler;
    }
}
