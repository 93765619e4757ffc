/*
 * Binds the settings screen: a toolbar, rows that open other settings pages, an auto accept switch
 * with its title and disabled text, and an about badge. The setters store the view model or click
 * handler and call invalidateAll, which sets every dirty bit and requests a rebind.
 * executeBindings then gives the back arrow and each entry row a click listener that calls the
 * matching handler method. The view model is stored but never read in this class, and the auto
 * accept views, the extra entrance and the badge get no listener here.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.dalveren.foody.driver.th.R;
import android.widget.TextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.ui.LoadableSwitchCompat;
import com.dalveren.foody.driver.widgets.BadgeView;
import locale.language.SettingViewModel;
import com.dalveren.foody.driver.setting.SettingActivity;

/** Binding of layout activity_setting: its views by id; setting a variable binds them again. */
public class ActivitySettingBinding extends app.ui.binding.SettingActivityBinding {
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * -1 marks all bindings dirty; executeBindings sets it back to 0.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slot 0 is the root and the 18 ids take slots 1 to 18, hence the 19 slots asked of
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.my_profile_entrance, 2);
        sViewsWithIds.put(R.id.my_account_entrance, 3);
        sViewsWithIds.put(R.id.language_entrance, 4);
        sViewsWithIds.put(R.id.system_settings_entrance, 5);
        sViewsWithIds.put(R.id.navigation_entrance, 6);
        sViewsWithIds.put(R.id.notification_settings_entrance, 7);
        sViewsWithIds.put(R.id.consent_settings_entrance, 8);
        sViewsWithIds.put(R.id.auto_accept_order, 9);
        sViewsWithIds.put(R.id.auto_accept_order_title, 10);
        sViewsWithIds.put(R.id.auto_accept_order_disabled, 11);
        sViewsWithIds.put(R.id.switch_auto_accept, 12);
        sViewsWithIds.put(R.id.terms_entrance, 13);
        sViewsWithIds.put(R.id.extra_entrance, 14);
        sViewsWithIds.put(R.id.general_info_entrance, 15);
        sViewsWithIds.put(R.id.feedback_entrance, 16);
        sViewsWithIds.put(R.id.about_entrance, 17);
        sViewsWithIds.put(R.id.about_badge, 18);
    }

    public ActivitySettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
    }

    private ActivitySettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast index follows the slot numbers above, so moving a view means updating both the
        // map and this argument list.
        super(bindingComponent, root, 0, (RobotoToolBar) bindings[1], (View) bindings[2], (View) bindings[3], (View) bindings[4], (View) bindings[5], (View) bindings[6], (View) bindings[7], (View) bindings[8], (View) bindings[9], (TextView) bindings[10], (TextView) bindings[11], (LoadableSwitchCompat) bindings[12], (View) bindings[13], (View) bindings[14], (View) bindings[15], (View) bindings[16], (View) bindings[17], (BadgeView) bindings[18]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable SettingViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Override
    public void setClickHandler(@Nullable SettingActivity.SettingClickHandler clickHandler) {
        this.mClickHandler = clickHandler;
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
        SettingActivity.SettingClickHandler handler = mClickHandler;
        // Without a click handler no listener is attached, and listeners from an earlier handler
        // stay in place.
        if (handler == null) return;
        // Each lambda captures the handler read at bind time, so a new handler takes effect only
        // after the next executeBindings.
        toolbar.setNavigationOnClickListener(v -> handler.onBackClick());
        myProfileEntrance.setOnClickListener(v -> handler.onMyProfileClick());
        myAccountEntrance.setOnClickListener(v -> handler.onMyAccountClick());
        languageEntrance.setOnClickListener(v -> handler.onLanguageClick());
        systemSettingsEntrance.setOnClickListener(v -> handler.onSystemSettingsClick());
        navigationEntrance.setOnClickListener(v -> handler.onNavigationSettingsClick());
        notificationSettingsEntrance.setOnClickListener(v -> handler.onNotificationSettingsClick());
        consentSettingsEntrance.setOnClickListener(v -> handler.onConsentSettingsClick());
        termsEntrance.setOnClickListener(v -> handler.onTermsClick());
        generalInfoEntrance.setOnClickListener(v -> handler.onGeneralInfoClick());
        feedbackEntrance.setOnClickListener(v -> handler.onFeedbackClick());
        aboutEntrance.setOnClickListener(v -> handler.onAboutClick());
    }
}
