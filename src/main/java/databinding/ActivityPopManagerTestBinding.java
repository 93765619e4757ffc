/*
 * Gives the pop manager test screen typed access to its buttons. inflate builds layout
 * activity_pop_manager_test without attaching it and casts the root to ScrollView. The constructor
 * then looks up every button by id under that root. There is no bind method, so a binding can only
 * come from inflate. Fields marked Nullable are buttons the layout may lack, and callers should
 * check them before setting listeners.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/** View binding of layout activity_pop_manager_test: one button per pop the debug screen shows. */
public final class ActivityPopManagerTestBinding implements ViewBinding {

    /**
     * The ScrollView inflated from the layout; every button field is looked up beneath it.
     */
    @NonNull
    private final ScrollView rootView;
    /**
     * findViewById returns null when no view below the root has this id, so set a listener on this
     * button only after a null check.
     */
    @Nullable
    public final Button btnConfirmDialog;
    /**
     * NonNull here records that the layout is expected to contain this button; the constructor
     * stores the lookup result as it is.
     */
    @NonNull
    public final Button btnIconDialog;
    @NonNull
    public final Button btnDefaultReminder;
    @NonNull
    public final Button btnLongReminder;
    @NonNull
    public final Button btnReminderDialog;
    @NonNull
    public final Button btnReminderTypeOne;
    @NonNull
    public final Button btnReminderTypeTwo;
    @NonNull
    public final Button btnReminderTypeZero;
    @NonNull
    public final Button btnReminderTypeThree;
    @NonNull
    public final Button btnReminderTypeFour;
    /**
     * The permission buttons, like the cache clear and reset buttons below them, are Nullable and
     * need the same null check before use.
     */
    @Nullable
    public final Button btnPermissionTwo;
    @Nullable
    public final Button btnPermission;
    @Nullable
    public final Button btnClearPopCache;
    @Nullable
    public final Button btnClearPopCacheTwo;
    @Nullable
    public final Button btnResetPopCacheTwo;
    @Nullable
    public final Button btnResetPopCache;
    @Nullable
    public final Button btnPermissionDialog;
    @Nullable
    public final Button btnUpdateDialog;
    @NonNull
    public final Button btnSessionExpiry;
    @NonNull
    public final Button btnMultipleDevice;
    @NonNull
    public final Button btnBanned;
    @NonNull
    public final Button btnDeleted;
    @NonNull
    public final Button btnAttributeChange;
    @Nullable
    public final Button btnConfirmDialogDefault;
    @Nullable
    public final Button btnDatePicker;
    @Nullable
    public final Button btnTimePicker;
    @NonNull
    public final Button btnActionSheet;
    @NonNull
    public final Button btnFeeDetailSmall;
    @NonNull
    public final Button btnFeeDetailMedium;
    @NonNull
    public final Button btnFeeDetailLarge;
    @NonNull
    public final Button btnPrileTiaSummary;
    @NonNull
    public final Button btnCustomPopup;
    @NonNull
    public final Button btnBottomPopup;
    @NonNull
    public final Button btnCaTraining;

    /**
     * Each lookup uses findViewById, which searches the root and its descendants and returns the
     * first view with the id. Ids must be unique within the layout for each field to get the
     * intended button.
     */
    private ActivityPopManagerTestBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        this.btnConfirmDialog = rootView.findViewById(R.id.btn_confirm_dialog);
        this.btnIconDialog = rootView.findViewById(R.id.btn_icon_dialog);
        this.btnDefaultReminder = rootView.findViewById(R.id.btn_default_reminder);
        this.btnLongReminder = rootView.findViewById(R.id.btn_long_reminder);
        this.btnReminderDialog = rootView.findViewById(R.id.btn_reminder_dialog);
        this.btnReminderTypeOne = rootView.findViewById(R.id.btn_reminder_type_one);
        this.btnReminderTypeTwo = rootView.findViewById(R.id.btn_reminder_type_two);
        this.btnReminderTypeZero = rootView.findViewById(R.id.btn_reminder_type_zero);
        this.btnReminderTypeThree = rootView.findViewById(R.id.btn_reminder_type_three);
        this.btnReminderTypeFour = rootView.findViewById(R.id.btn_reminder_type_four);
        this.btnPermissionTwo = rootView.findViewById(R.id.btn_permission_two);
        this.btnPermission = rootView.findViewById(R.id.btn_permission);
        this.btnClearPopCache = rootView.findViewById(R.id.btn_clear_pop_cache);
        this.btnClearPopCacheTwo = rootView.findViewById(R.id.btn_clear_pop_cache_two);
        this.btnResetPopCacheTwo = rootView.findViewById(R.id.btn_reset_pop_cache_two);
        this.btnResetPopCache = rootView.findViewById(R.id.btn_reset_pop_cache);
        this.btnPermissionDialog = rootView.findViewById(R.id.btn_permission_dialog);
        this.btnUpdateDialog = rootView.findViewById(R.id.btn_update_dialog);
        this.btnSessionExpiry = rootView.findViewById(R.id.btn_session_expiry);
        this.btnMultipleDevice = rootView.findViewById(R.id.btn_multiple_device);
        this.btnBanned = rootView.findViewById(R.id.btn_banned);
        this.btnDeleted = rootView.findViewById(R.id.btn_deleted);
        this.btnAttributeChange = rootView.findViewById(R.id.btn_attribute_change);
        this.btnConfirmDialogDefault = rootView.findViewById(R.id.btn_confirm_dialog_default);
        this.btnDatePicker = rootView.findViewById(R.id.btn_date_picker);
        this.btnTimePicker = rootView.findViewById(R.id.btn_time_picker);
        this.btnActionSheet = rootView.findViewById(R.id.btn_action_sheet);
        this.btnFeeDetailSmall = rootView.findViewById(R.id.btn_fee_detail_small);
        this.btnFeeDetailMedium = rootView.findViewById(R.id.btn_fee_detail_medium);
        this.btnFeeDetailLarge = rootView.findViewById(R.id.btn_fee_detail_large);
        this.btnPrileTiaSummary = rootView.findViewById(R.id.btn_prile_tia_summary);
        this.btnCustomPopup = rootView.findViewById(R.id.btn_custom_popup);
        this.btnBottomPopup = rootView.findViewById(R.id.btn_bottom_popup);
        this.btnCaTraining = rootView.findViewById(R.id.btn_ca_training);
    }

    /**
     * The return type is narrowed to ScrollView, so callers can scroll the screen without casting.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes are not turned into layout params
     * until it is placed in a container.
     */
    @NonNull
    public static ActivityPopManagerTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPopManagerTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached returns the ScrollView itself even when a parent is given, while the
        // parent still supplies layout params; attaching happens on the next lines.
        View root = inflater.inflate(R.layout.activity_pop_manager_test, parent, false);
        // A null parent with attachToParent true is tolerated here: the root is simply left
        // unattached.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // The cast throws ClassCastException if the layout's root is not a ScrollView.
        return new ActivityPopManagerTestBinding((ScrollView) root);
    }
}
