/*
 * Holds the typed views of the driver profile screen for a data-binding subclass, plus one
 * view-model variable whose setter is abstract and whose getter returns the protected field. The
 * constructor stores each view parameter in the field of the same name. It then points two extra
 * fields at objects it has already stored, so there are more fields than view parameters and two
 * pairs of fields share their targets. Nothing is looked up or inflated here; every view arrives
 * from the subclass.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.foody.android.image.service.AsyncImageView;

import user.UserViewModel;

/**
 * Binding base of layout activity_user_info (the driver profile), as DriverProfileBinding fills
 * it: the views of the profile rows and the view model. The title bar include is reached as
 * baseTitleBar and as toolbarLayout, the name row as nameItem and as fullNameItem.
 */
public abstract class ProfileBindingBase extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout avatarItem;
    @NonNull
    public final AsyncImageView avatarMore;
    @NonNull
    public final ConstraintLayout bankAccountItem;
    @NonNull
    public final RobotoTextView bankAccountItemTitle;
    @NonNull
    public final AsyncImageView bankAccountMore;
    @NonNull
    public final ConstraintLayout driverIdItem;
    @NonNull
    public final RobotoTextView driverIdItemTitle;
    @NonNull
    public final AsyncImageView driverIdMore;
    @NonNull
    public final ConstraintLayout driverLicenseItem;
    @NonNull
    public final RobotoTextView driverLicenseItemTitle;
    @NonNull
    public final AsyncImageView driverLicenseMore;
    @NonNull
    public final ConstraintLayout emergencyContactItem;
    @NonNull
    public final RobotoTextView emergencyContactItemTitle;
    @NonNull
    public final AsyncImageView emergencyContactMore;
    @NonNull
    public final ConstraintLayout fleetTypeItem;
    @NonNull
    public final RobotoTextView fleetTypeItemTitle;
    @NonNull
    public final AsyncImageView ivAvatar;
    @NonNull
    public final ConstraintLayout nameItem;
    @NonNull
    public final ConstraintLayout otherDocItem;
    @NonNull
    public final RobotoTextView otherDocItemTitle;
    @NonNull
    public final AsyncImageView otherDocMore;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final ConstraintLayout shopeePayInfoItem;
    @NonNull
    public final RobotoTextView shopeePayInfoItemTitle;
    @NonNull
    public final AsyncImageView shopeePayInfoMore;
    /**
     * Typed BaseTitleBarBinding, not View: the include arrives as its own binding, so its views
     * are reached through this object.
     */
    @NonNull
    public final BaseTitleBarBinding baseTitleBar;
    @NonNull
    public final RobotoTextView tvAvatarKycStatus;
    @NonNull
    public final RobotoTextView tvBankAccount;
    /**
     * Typed AsyncImageView despite its tv prefix, the same type as the More icons.
     */
    @NonNull
    public final AsyncImageView tvDriverId;
    @NonNull
    public final RobotoTextView tvDriverLicense;
    @NonNull
    public final RobotoTextView tvEmergencyContact;
    @NonNull
    public final RobotoTextView tvFleetType;
    @NonNull
    public final RobotoTextView tvName;
    @NonNull
    public final RobotoTextView tvNameItemTitle;
    @NonNull
    public final RobotoTextView tvOtherDoc;
    @NonNull
    public final RobotoTextView tvVehicleNumber;
    @NonNull
    public final RobotoTextView tvWorkingArea;
    @NonNull
    public final RobotoTextView tvWorkingAreaKycStatus;
    @NonNull
    public final RobotoTextView tvWorkingAreaTitle;
    @NonNull
    public final AsyncImageView vehicleMore;
    @NonNull
    public final ConstraintLayout vehicleNumberItem;
    @NonNull
    public final RobotoTextView vehicleNumberItemTitle;
    @NonNull
    public final AsyncImageView workAreaMore;
    @NonNull
    public final ConstraintLayout workingAreaItem;
    /**
     * Never gets a parameter of its own: the constructor assigns it the baseTitleBar argument, so
     * both fields name one binding object, and a change made through either is seen through the
     * other.
     */
    @NonNull
    public final BaseTitleBarBinding toolbarLayout;
    /**
     * Likewise assigned the nameItem argument, so it and nameItem are the same ConstraintLayout; a
     * listener or visibility set through one applies to the row reached by the other.
     */
    @NonNull
    public final ConstraintLayout fullNameItem;
    /**
     * Null until a subclass assigns it; getViewModel reads it back.
     */
    @Nullable
    protected UserViewModel mViewModel;

    /**
     * The view parameters must arrive in exactly this order; many neighbours share a type
     * (RobotoTextView, AsyncImageView, ConstraintLayout), so a shifted argument still compiles.
     * For example, swapping the views passed for tvName and tvNameItemTitle fills each field with
     * the other's view.
     */
    protected ProfileBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ConstraintLayout avatarItem,
            AsyncImageView avatarMore,
            ConstraintLayout bankAccountItem,
            RobotoTextView bankAccountItemTitle,
            AsyncImageView bankAccountMore,
            ConstraintLayout driverIdItem,
            RobotoTextView driverIdItemTitle,
            AsyncImageView driverIdMore,
            ConstraintLayout driverLicenseItem,
            RobotoTextView driverLicenseItemTitle,
            AsyncImageView driverLicenseMore,
            ConstraintLayout emergencyContactItem,
            RobotoTextView emergencyContactItemTitle,
            AsyncImageView emergencyContactMore,
            ConstraintLayout fleetTypeItem,
            RobotoTextView fleetTypeItemTitle,
            AsyncImageView ivAvatar,
            ConstraintLayout nameItem,
            ConstraintLayout otherDocItem,
            RobotoTextView otherDocItemTitle,
            AsyncImageView otherDocMore,
            SwipeRefreshLayout refreshLayout,
            ConstraintLayout shopeePayInfoItem,
            RobotoTextView shopeePayInfoItemTitle,
            AsyncImageView shopeePayInfoMore,
            BaseTitleBarBinding baseTitleBar,
            RobotoTextView tvAvatarKycStatus,
            RobotoTextView tvBankAccount,
            AsyncImageView tvDriverId,
            RobotoTextView tvDriverLicense,
            RobotoTextView tvEmergencyContact,
            RobotoTextView tvFleetType,
            RobotoTextView tvName,
            RobotoTextView tvNameItemTitle,
            RobotoTextView tvOtherDoc,
            RobotoTextView tvVehicleNumber,
            RobotoTextView tvWorkingArea,
            RobotoTextView tvWorkingAreaKycStatus,
            RobotoTextView tvWorkingAreaTitle,
            AsyncImageView vehicleMore,
            ConstraintLayout vehicleNumberItem,
            RobotoTextView vehicleNumberItemTitle,
            AsyncImageView workAreaMore,
            ConstraintLayout workingAreaItem) {
        // localFieldCount sizes the base's table of observed fields; the subclass passes it
        // through here unchanged.
        super(bindingComponent, root, localFieldCount);
        this.avatarItem = avatarItem;
        this.avatarMore = avatarMore;
        this.bankAccountItem = bankAccountItem;
        this.bankAccountItemTitle = bankAccountItemTitle;
        this.bankAccountMore = bankAccountMore;
        this.driverIdItem = driverIdItem;
        this.driverIdItemTitle = driverIdItemTitle;
        this.driverIdMore = driverIdMore;
        this.driverLicenseItem = driverLicenseItem;
        this.driverLicenseItemTitle = driverLicenseItemTitle;
        this.driverLicenseMore = driverLicenseMore;
        this.emergencyContactItem = emergencyContactItem;
        this.emergencyContactItemTitle = emergencyContactItemTitle;
        this.emergencyContactMore = emergencyContactMore;
        this.fleetTypeItem = fleetTypeItem;
        this.fleetTypeItemTitle = fleetTypeItemTitle;
        this.ivAvatar = ivAvatar;
        this.nameItem = nameItem;
        this.otherDocItem = otherDocItem;
        this.otherDocItemTitle = otherDocItemTitle;
        this.otherDocMore = otherDocMore;
        this.refreshLayout = refreshLayout;
        this.shopeePayInfoItem = shopeePayInfoItem;
        this.shopeePayInfoItemTitle = shopeePayInfoItemTitle;
        this.shopeePayInfoMore = shopeePayInfoMore;
        this.baseTitleBar = baseTitleBar;
        this.tvAvatarKycStatus = tvAvatarKycStatus;
        this.tvBankAccount = tvBankAccount;
        this.tvDriverId = tvDriverId;
        this.tvDriverLicense = tvDriverLicense;
        this.tvEmergencyContact = tvEmergencyContact;
        this.tvFleetType = tvFleetType;
        this.tvName = tvName;
        this.tvNameItemTitle = tvNameItemTitle;
        this.tvOtherDoc = tvOtherDoc;
        this.tvVehicleNumber = tvVehicleNumber;
        this.tvWorkingArea = tvWorkingArea;
        this.tvWorkingAreaKycStatus = tvWorkingAreaKycStatus;
        this.tvWorkingAreaTitle = tvWorkingAreaTitle;
        this.vehicleMore = vehicleMore;
        this.vehicleNumberItem = vehicleNumberItem;
        this.vehicleNumberItemTitle = vehicleNumberItemTitle;
        this.workAreaMore = workAreaMore;
        this.workingAreaItem = workingAreaItem;
        // Reads the baseTitleBar parameter, not the field, so this line's position among the
        // assignments does not matter; as a final field toolbarLayout must be assigned exactly
        // once, so dropping the line breaks compilation.
        this.toolbarLayout = baseTitleBar;
        // Every field here is final, so the shared references can never diverge later; making them
        // differ means changing this constructor.
        this.fullNameItem = nameItem;
    }

    /**
     * Abstract, so the subclass decides what happens when the model changes; this base only
     * declares mViewModel and reads it back.
     */
    public abstract void setViewModel(@Nullable UserViewModel viewModel);

    @Nullable
    public UserViewModel getViewModel() {
        // Returns null when no model has been assigned.
        return mViewModel;
    }
}
