/*
 * Binds the notification settings screen to three variables. A handler serves the back arrow and
 * the system notification row, the activity supplies touch listeners for the push, sound and
 * vibration switches, and a view model's live values set those switches' checked state. Each
 * setter stores its value and calls invalidateAll, so any change redoes every step of
 * executeBindings. Subscriptions to the view model are made once per view model and lifecycle
 * owner pair, as tracked in the mObserved fields.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.dalveren.foody.driver.th.R;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.LifecycleOwner;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import settings.NotificationSettingsViewModel;
import settings.NotificationSettingsHandler;
import com.dalveren.foody.driver.setting.notification.NotificationSettingsActivity;

/** Binding of layout activity_notification_settings: its views by id; setting a variable binds them again. */
public class ActivityNotificationSettingsBinding extends databinding.ActivityNotificationSettingsBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 sets every dirty bit; hasPendingBindings reads any nonzero value as pending, and
     * executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1L;
    /**
     * The last view model and owner that were given observers, compared by identity so the same
     * pair is never subscribed twice.
     */
    @Nullable
    private NotificationSettingsViewModel mObservedViewModel;
    @Nullable
    private LifecycleOwner mObservedOwner;

    static {
        // Slot 0 of the mapped array is the root, and these seven ids fill slots 1 to 7, which is
        // why mapBindings is asked for 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.switch_push_notification, 2);
        sViewsWithIds.put(R.id.switch_sound_notification, 3);
        sViewsWithIds.put(R.id.switch_vibration_notification, 4);
        sViewsWithIds.put(R.id.system_notification_entrance, 5);
        sViewsWithIds.put(R.id.tv_app_shortcut_btn, 6);
        sViewsWithIds.put(R.id.tv_app_shortcut_new, 7);
    }

    public ActivityNotificationSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivityNotificationSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot its id was given in sViewsWithIds, so the two must change
        // together.
        super(bindingComponent, root, 0, (RobotoToolBar) bindings[1], (SwitchCompat) bindings[2], (SwitchCompat) bindings[3], (SwitchCompat) bindings[4], (View) bindings[5], (TextView) bindings[6], (TextView) bindings[7]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable NotificationSettingsViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Override
    public void setHandler(@Nullable NotificationSettingsHandler handler) {
        this.mHandler = handler;
        invalidateAll();
    }

    @Override
    public void setActivity(@Nullable NotificationSettingsActivity activity) {
        this.mActivity = activity;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = -1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        NotificationSettingsViewModel viewModel = mViewModel;
        NotificationSettingsHandler handler = mHandler;
        NotificationSettingsActivity activity = mActivity;
        // Listeners are set only when a handler exists; binding again with a null handler leaves
        // the old listeners attached.
        if (handler != null) {
            toolbar.setNavigationOnClickListener(v -> handler.onBackClick());
            systemNotificationEntrance.setOnClickListener(v -> handler.onSystemNotificationClick());
        }
        // An OnTouchListener runs before the switch's own touch handling, so the activity's
        // listeners see every touch on the three switches; without an activity they stay unset.
        if (activity != null) {
            switchPushNotification.setOnTouchListener(activity.getPushNotificationListener());
            switchSoundNotification.setOnTouchListener(activity.getSoundNotificationListener());
            switchVibrationNotification.setOnTouchListener(activity.getVibrationNotificationListener());
        }
        LifecycleOwner owner = getLifecycleOwner();
        // Needs both a view model and a lifecycle owner; the identity check keeps repeated rebinds
        // from adding a second set of observers.
        if (viewModel != null && owner != null && (viewModel != mObservedViewModel || owner != mObservedOwner)) {
            mObservedViewModel = viewModel;
            mObservedOwner = owner;
            // Each live boolean goes straight to setChecked, so each switch follows its view model
            // value whenever the owner is at least started.
            viewModel.pushNotificationEnabled().observe(owner, switchPushNotification::setChecked);
            viewModel.soundNotificationEnabled().observe(owner, switchSoundNotification::setChecked);
            viewModel.vibrationNotificationEnabled().observe(owner, switchVibrationNotification::setChecked);
        }
    }
}
