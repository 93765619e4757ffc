/*
 * Ties the consent settings screen to a TosViewModel. The toolbar's back button gets the listener
 * passed in, and the marketing and data sharing switches each show the value of one LiveData
 * setting. Both setters and any observed change set every dirty bit and schedule a rebind. Each
 * pass re-registers the two LiveData objects under slots 0 and 1, then pushes both current values
 * to the switches. A change in either setting therefore rebinds both switches.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.binding.BindingAdaptersKt;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.th.R;
import com.dalveren.foody.driver.ui.LoadableSwitchCompat;
import consent.ConsentSwitchState;
import viewmodel.TosViewModel;

/** Binding of layout activity_consent_settings: each switch follows its consent's setting. */
public class ActivityConsentSettingsBinding extends databinding.ActivityConsentSettingsBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tl_toolbar, 1);
        sViewsWithIds.put(R.id.cb_marketing_switch, 2);
        sViewsWithIds.put(R.id.cb_data_switch, 3);
    }

    public ActivityConsentSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root plus the three ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityConsentSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves the two observed-field slots that executeBindings uses.
        super(bindingComponent, root, 2, (RobotoToolBar) bindings[1], (LoadableSwitchCompat) bindings[2], (LoadableSwitchCompat) bindings[3]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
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
    public void setViewModel(@Nullable TosViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Override
    public void setNavigationButtonClickListener(@Nullable View.OnClickListener navigationButtonClickListener) {
        this.mNavigationButtonClickListener = navigationButtonClickListener;
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when either registered setting changes; returning true makes the framework
        // schedule a rebind.
        synchronized (this) {
            mDirtyFlags = 0xffffffffffffffffL;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        final TosViewModel viewModel = mViewModel;
        tlToolbar.setNavigationOnClickListener(mNavigationButtonClickListener);
        // Registering null when there is no view model drops any earlier observer in that slot.
        // The values are only observed while a lifecycle owner is set on the binding.
        updateLiveDataRegistration(0, viewModel == null ? null : viewModel.getMarketingSetting());
        updateLiveDataRegistration(1, viewModel == null ? null : viewModel.getDataSharingSetting());
        // With no view model the switches are left in whatever state they had.
        if (viewModel != null) {
            BindingAdaptersKt.bindConsentSetting(cbMarketingSwitch, viewModel.getMarketingSetting().getValue());
            BindingAdaptersKt.bindConsentSetting(cbDataSwitch, viewModel.getDataSharingSetting().getValue());
        }
    }
}
