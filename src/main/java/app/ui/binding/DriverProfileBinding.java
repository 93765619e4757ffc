/*
 * Binds a driver profile screen to a UserViewModel. The parent class holds the view fields, and
 * this class maps them from the inflated layout, tracks pending work as bits in dirtyFlags and
 * applies it in executeBindings. Setters and change callbacks only set bits and request a rebind;
 * executeBindings then reads and clears the bits under the object lock, rereads the user profile
 * LiveData when needed and writes the fleet type to its title view. The included title bar binding
 * is kept in step: invalidation, pending checks, the lifecycle owner and each binding pass are
 * passed on to it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.foody.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.user.model.UserProfile;
import app.binding.BindingAdapters;
import user.UserViewModel;

public class DriverProfileBinding extends ProfileBindingBase  {

    /**
     * Declares 46 binding slots; the static block records one include inside slot 1, whose layout
     * fills slot 7.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(46);
    /**
     * Maps view IDs to slots 8 through 45; slots 0 to 6 are not in this map, and slot 7 holds the
     * included title bar.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    // bits: 0x1 title bar, 0x2 user profile, 0x4 view model, 0x8 full rebind
    public long dirtyFlags = -1L;
    /**
     * The LinearLayout in slot 1, which holds the title bar include.
     */
    @NonNull
    public final LinearLayout mboundView0;
    /**
     * Hidden on every full rebind.
     */
    @NonNull
    public final View divider;
    static {
        sIncludes.setIncludes(1, new java.lang.String[] {"base_title_bar"}, new int[] {7}, new int[] {com.dalveren.foody.driver.th.R.layout.base_title_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.avatar_item, 8);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.tv_avatar_kyc_status, 9);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.iv_avatar, 10);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.avatar_more, 11);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.name_item, 12);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.tv_name_item_title, 13);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.tv_name, 14);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.working_area_item, 15);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.tv_working_area_title, 16);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.tv_working_area_kyc_status, 17);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.tv_working_area, 18);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.work_area_more, 19);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.shopee_pay_info_item, 20);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.shopee_pay_info_item_title, 21);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.shopee_pay_info_more, 22);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.bank_account_item_title, 23);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.tv_bank_account, 24);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.bank_account_more, 25);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.driver_license_item, 26);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.driver_license_item_title, 27);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.tv_driver_license, 28);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.driver_license_more, 29);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.vehicle_number_item, 30);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.vehicle_number_item_title, 31);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.tv_vehicle_number, 32);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.vehicle_more, 33);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.emergency_contact_item, 34);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.emergency_contact_item_title, 35);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.tv_emergency_contact, 36);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.emergency_contact_more, 37);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.other_doc_item_title, 38);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.tv_other_doc, 39);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.other_doc_more, 40);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.fleet_type_item_title, 41);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.driver_id_item, 42);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.driver_id_item_title, 43);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.tv_driver_id, 44);
        sViewsWithIds.put(com.dalveren.foody.driver.th.R.id.driver_id_more, 45);
    }

    public DriverProfileBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills a 46-entry array indexed by slot, which the
        // second constructor unpacks.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }

    public DriverProfileBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields, matching ids 0 (title bar) and 1 (profile
        // LiveData) in onFieldChange; each argument is a slot cast to the type the parent class
        // expects.
        super(bindingComponent, root, 2, (ConstraintLayout) bindings[8], (AsyncImageView) bindings[11], (ConstraintLayout) bindings[2],
                (RobotoTextView) bindings[23], (AsyncImageView) bindings[25], (ConstraintLayout) bindings[42], (RobotoTextView) bindings[43],
                (AsyncImageView) bindings[45], (ConstraintLayout) bindings[26], (RobotoTextView) bindings[27], (AsyncImageView) bindings[29],
                (ConstraintLayout) bindings[34], (RobotoTextView) bindings[35], (AsyncImageView) bindings[37], (ConstraintLayout) bindings[5],
                (RobotoTextView) bindings[41], (AsyncImageView) bindings[10], (ConstraintLayout) bindings[12], (ConstraintLayout) bindings[3],
                (RobotoTextView) bindings[38], (AsyncImageView) bindings[40], (SwipeRefreshLayout) bindings[0], (ConstraintLayout) bindings[20],
                (RobotoTextView) bindings[21], (AsyncImageView) bindings[22], (BaseTitleBarBinding) bindings[7], (RobotoTextView) bindings[9],
                (RobotoTextView) bindings[24], (AsyncImageView) bindings[44], (RobotoTextView) bindings[28], (RobotoTextView) bindings[36],
                (RobotoTextView) bindings[6], (RobotoTextView) bindings[14], (RobotoTextView) bindings[13], (RobotoTextView) bindings[39],
                (RobotoTextView) bindings[32], (RobotoTextView) bindings[18], (RobotoTextView) bindings[17], (RobotoTextView) bindings[16],
                (AsyncImageView) bindings[33], (ConstraintLayout) bindings[30], (RobotoTextView) bindings[31], (AsyncImageView) bindings[19],
                (ConstraintLayout) bindings[15]);
        // Tags that mapBindings used to find these views are cleared once the views are captured.
        this.avatarItem.setTag(null);
        this.emergencyContactItem.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[1];
        this.mboundView0.setTag(null);
        this.divider = (View) bindings[4];
        this.divider.setTag(null);
        this.nameItem.setTag(null);
        this.vehicleNumberItem.setTag(null);
        setContainedBinding(this.baseTitleBar);
        this.fleetTypeItemTitle.setTag(null);
        setRootTag(root);
        // Starts with a full rebind pending, so the first pass sets the fixed visibilities and
        // reads the profile.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces any pending bits; 0x8 alone is enough
                // because every later mask includes it.
                dirtyFlags = 0x8L;
        }
        // The included binding is invalidated too, so its views are refreshed on the next pass.
        baseTitleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that every write of dirtyFlags uses.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the title bar counts as pending here.
        if (baseTitleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable java.lang.Object variable)  {
        boolean variableSet = true;
        // 38 is the same variable id that setViewModel notifies with; any other id returns false,
        // and a value of the wrong type throws ClassCastException.
        if (38 == variableId) {
            setViewModel((UserViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable UserViewModel ViewModel) {
        // The field is written before the rebind request, so the pass it triggers reads the new
        // model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Id 0 is the title bar and id 1 is the profile LiveData registered in executeBindings;
        // any other id marks nothing dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeBaseTitleBar((BaseTitleBarBinding) object, fieldId);
            case 1 :
                return onChangeViewModelUserProfile((LiveData<UserProfile>) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeBaseTitleBar(BaseTitleBarBinding BaseTitleBar, int fieldId) {
        // Field id 0 means the whole object changed; other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
                return true;
        }
        return false;
    }
    public final boolean onChangeViewModelUserProfile(LiveData<UserProfile> ViewModelUserProfile, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 makes the next pass reread the profile and its fleet type.
                    dirtyFlags |= 0x2L;
            }
                return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so that the title bar's LiveData is observed with the same owner.
        baseTitleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing happen together under the lock, so a change that arrives during
        // this pass sets fresh bits and is handled by the next rebind.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int fleetType = 0;
        UserViewModel viewModel = mViewModel;
        LiveData<UserProfile> viewModelUserProfile = null;
        UserProfile viewModelUserProfileGetValue = null;
        Integer viewModelUserProfileFleetType = null;

        long fullRebind = dirtyFlags & 0x8L;
        if (fullRebind != 0) {
            if (fullRebind != 0) {
                dirtyFlags |= 0x80L;
            }
            if ((dirtyFlags & 0x8L) != 0) {
                dirtyFlags |= 0x100L;
            }
            if ((dirtyFlags & 0x8L) != 0) {
                dirtyFlags |= 0x20L;
            }
        }

        // Mask 0xe covers 0x2, 0x4 and 0x8. Example: after setViewModel, dirtyFlags is 0x4, and
        // 0x4 & 0xe = 4, so the profile is reread; a change only to the title bar leaves 0x1, and
        // 0x1 & 0xe = 0, so the profile is skipped.
        long profileChanged = dirtyFlags & 0xeL;
        if (profileChanged != 0) {
            if (viewModel != null) {
                viewModelUserProfile = viewModel.getUserProfile();
            }
            // Called even when the LiveData is null, so slot 1 always follows the current view
            // model's profile.
            updateLiveDataRegistration(1, viewModelUserProfile);

            if (viewModelUserProfile != null) {
                viewModelUserProfileGetValue = viewModelUserProfile.getValue();
            }
            if (viewModelUserProfileGetValue != null) {
                viewModelUserProfileFleetType = viewModelUserProfileGetValue.getFleetType();
            }
            // safeUnbox yields 0 when the view model, the LiveData, its value or the fleet type is
            // null, so bindFleetType always receives an int.
            fleetType = ViewDataBinding.safeUnbox(viewModelUserProfileFleetType);
        }

        // These visibilities never change, so they are written only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {
            this.avatarItem.setVisibility(View.VISIBLE);
            this.emergencyContactItem.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
            this.nameItem.setVisibility(View.VISIBLE);
        }
        if (profileChanged != 0) {
            // Runs only when the profile was reread, so the title view is not rewritten on
            // unrelated passes.
            BindingAdapters.bindFleetType(this.fleetTypeItemTitle, fleetType);
        }
        // Runs the title bar's pending bindings as part of every pass of this binding.
        ViewDataBinding.executeBindingsOn(baseTitleBar);
    }
}
