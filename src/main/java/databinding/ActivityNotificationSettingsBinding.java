/*
 * Names the notification settings page's views: a toolbar, push, sound and vibration switches, an
 * entry view for the system notification settings, and two app shortcut texts. Three variables
 * feed the layout: the NotificationSettingsViewModel, a NotificationSettingsHandler and the
 * NotificationSettingsActivity itself. Each is set through an abstract setter and read back from
 * its protected field. That field is null until assigned.
 */
package databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.LifecycleOwner;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import settings.NotificationSettingsViewModel;
import settings.NotificationSettingsHandler;
import com.dalveren.foody.driver.setting.notification.NotificationSettingsActivity;

/** Binding base of layout activity_notification_settings: the notification switches and the app shortcut setting. */
public abstract class ActivityNotificationSettingsBinding extends ViewDataBinding {
    @NonNull
    public final RobotoToolBar toolbar;
    @NonNull
    public final SwitchCompat switchPushNotification;
    @NonNull
    public final SwitchCompat switchSoundNotification;
    @NonNull
    public final SwitchCompat switchVibrationNotification;
    /**
     * Typed as a plain View, so callers can only set listeners or visibility on it without
     * casting.
     */
    @NonNull
    public final View systemNotificationEntrance;
    @NonNull
    public final TextView tvAppShortcutBtn;
    @NonNull
    public final TextView tvAppShortcutNew;
    @Nullable
    protected NotificationSettingsViewModel mViewModel;
    @Nullable
    protected NotificationSettingsHandler mHandler;
    /**
     * Holds the activity as a layout variable; the reference lives as long as this binding keeps
     * the value.
     */
    @Nullable
    protected NotificationSettingsActivity mActivity;

    /**
     * All seven views arrive already looked up, and the constructor stores them unchanged. Each
     * must be non-null for the NonNull annotations on the fields to hold.
     */
    protected ActivityNotificationSettingsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, RobotoToolBar toolbar, SwitchCompat switchPushNotification, SwitchCompat switchSoundNotification, SwitchCompat switchVibrationNotification, View systemNotificationEntrance, TextView tvAppShortcutBtn, TextView tvAppShortcutNew) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.switchPushNotification = switchPushNotification;
        this.switchSoundNotification = switchSoundNotification;
        this.switchVibrationNotification = switchVibrationNotification;
        this.systemNotificationEntrance = systemNotificationEntrance;
        this.tvAppShortcutBtn = tvAppShortcutBtn;
        this.tvAppShortcutNew = tvAppShortcutNew;
    }

    /**
     * Abstract: how the view model reaches the switches is up to the concrete subclass, and
     * getViewModel returns only the stored field.
     */
    public abstract void setViewModel(@Nullable NotificationSettingsViewModel viewModel);

    @Nullable
    public NotificationSettingsViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * The handler is a separate variable from the view model, so the layout can route actions to
     * it independently.
     */
    public abstract void setHandler(@Nullable NotificationSettingsHandler handler);

    @Nullable
    public NotificationSettingsHandler getHandler() {
        return mHandler;
    }

    /**
     * Null is accepted; expressions in the layout that use the activity then see null.
     */
    public abstract void setActivity(@Nullable NotificationSettingsActivity activity);

    @Nullable
    public NotificationSettingsActivity getActivity() {
        return mActivity;
    }
}
