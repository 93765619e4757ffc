/*
 * Abstract data-binding base for the settings screen: it holds the toolbar, one view per settings
 * entrance, the auto-accept row with its title, disabled text and switch, and the about badge,
 * plus two bound variables. The constructor forwards `bindingComponent`, `root` and
 * `localFieldCount` to `ViewDataBinding`, then stores every view reference. Setting the view model
 * and click handler is left abstract. The getters only read `mViewModel` and `mClickHandler`, so
 * they return whatever a subclass's setter stored there, or null before any setter ran.
 */
package app.ui.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.widget.TextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.ui.LoadableSwitchCompat;
import com.dalveren.foody.driver.widgets.BadgeView;
import locale.language.SettingViewModel;
import com.dalveren.foody.driver.setting.SettingActivity;

/** Binding base of layout activity_setting: the settings entrances, the auto-accept row and the about badge. */
public abstract class SettingActivityBinding extends ViewDataBinding {
    @NonNull
    public final RobotoToolBar toolbar;
    @NonNull
    public final View myProfileEntrance;
    @NonNull
    public final View myAccountEntrance;
    @NonNull
    public final View languageEntrance;
    @NonNull
    public final View systemSettingsEntrance;
    @NonNull
    public final View navigationEntrance;
    @NonNull
    public final View notificationSettingsEntrance;
    @NonNull
    public final View consentSettingsEntrance;
    @NonNull
    public final View autoAcceptOrder;
    @NonNull
    public final TextView autoAcceptOrderTitle;
    @NonNull
    public final TextView autoAcceptOrderDisabled;
    @NonNull
    public final LoadableSwitchCompat switchAutoAccept;
    @NonNull
    public final View termsEntrance;
    @NonNull
    public final View extraEntrance;
    @NonNull
    public final View generalInfoEntrance;
    @NonNull
    public final View feedbackEntrance;
    @NonNull
    public final View aboutEntrance;
    @NonNull
    public final BadgeView aboutBadge;
    /**
     * Null until `setViewModel` stores a model, and the layout's bindings must cope with that null
     * state.
     */
    @Nullable
    protected SettingViewModel mViewModel;
    /**
     * Receives the entrance clicks. It is null until `setClickHandler` runs, and clicks have no
     * handler before then.
     */
    @Nullable
    protected SettingActivity.SettingClickHandler mClickHandler;

    /**
     * `localFieldCount` goes straight to `ViewDataBinding`, which uses it to size its tracking of
     * the layout's observable values. The views are then assigned in parameter order, so a
     * subclass must pass them in exactly this order.
     */
    protected SettingActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RobotoToolBar toolbar, View myProfileEntrance, View myAccountEntrance, View languageEntrance, View systemSettingsEntrance, View navigationEntrance, View notificationSettingsEntrance, View consentSettingsEntrance, View autoAcceptOrder, TextView autoAcceptOrderTitle, TextView autoAcceptOrderDisabled, LoadableSwitchCompat switchAutoAccept, View termsEntrance, View extraEntrance, View generalInfoEntrance, View feedbackEntrance, View aboutEntrance, BadgeView aboutBadge) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.myProfileEntrance = myProfileEntrance;
        this.myAccountEntrance = myAccountEntrance;
        this.languageEntrance = languageEntrance;
        this.systemSettingsEntrance = systemSettingsEntrance;
        this.navigationEntrance = navigationEntrance;
        this.notificationSettingsEntrance = notificationSettingsEntrance;
        this.consentSettingsEntrance = consentSettingsEntrance;
        this.autoAcceptOrder = autoAcceptOrder;
        this.autoAcceptOrderTitle = autoAcceptOrderTitle;
        this.autoAcceptOrderDisabled = autoAcceptOrderDisabled;
        this.switchAutoAccept = switchAutoAccept;
        this.termsEntrance = termsEntrance;
        this.extraEntrance = extraEntrance;
        this.generalInfoEntrance = generalInfoEntrance;
        this.feedbackEntrance = feedbackEntrance;
        this.aboutEntrance = aboutEntrance;
        this.aboutBadge = aboutBadge;
    }

    /**
     * Abstract so the concrete binding can both store the model and schedule a rebind of the
     * expressions that read it.
     */
    public abstract void setViewModel(@Nullable SettingViewModel viewModel);

    @Nullable
    public SettingViewModel getViewModel() {
        // Reads the field directly, so it reflects the last value a setter stored.
        return mViewModel;
    }

    /**
     * Abstract for the same reason as `setViewModel`: storing the handler must also refresh the
     * bindings that use it.
     */
    public abstract void setClickHandler(@Nullable SettingActivity.SettingClickHandler clickHandler);

    @Nullable
    public SettingActivity.SettingClickHandler getClickHandler() {
        return mClickHandler;
    }
}
