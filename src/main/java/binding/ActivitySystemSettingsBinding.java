/*
 * Binds the system settings screen: the toolbar's back click, a touch listener on the album
 * switch, and three switches that follow the view model's permission LiveData. Any of the three
 * typed setters stores its value and marks the binding dirty through invalidateAll. A rebind is
 * then requested, and executeBindings reads the stored values. The LiveData observers are attached
 * only after both a view model and a lifecycle owner are present.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.dalveren.foody.driver.th.R;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.LifecycleOwner;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import locale.language.SystemSettingsViewModel;
import com.dalveren.foody.driver.setting.SystemSettingsActivity;

/** Binding of layout activity_system_settings: its views by id; setting a variable binds them again. */
public class ActivitySystemSettingsBinding extends app.ui.binding.SystemSettingsBinding {
    /**
     * Maps each view id to its slot in the array from mapBindings; slot 0 is the root, and slots 1
     * to 7 match the super constructor's arguments in order.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * All bits set means dirty; -1L starts the binding dirty so that the first pass applies
     * everything.
     */
    private long mDirtyFlags = -1L;
    /**
     * The view model and owner that the observers were last attached for, so that a rebind
     * attaches them again only when either one changes.
     */
    @Nullable
    private SystemSettingsViewModel mObservedViewModel;
    @Nullable
    private LifecycleOwner mObservedOwner;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.access_camera, 2);
        sViewsWithIds.put(R.id.switch_access_camera, 3);
        sViewsWithIds.put(R.id.access_album, 4);
        sViewsWithIds.put(R.id.switch_access_album, 5);
        sViewsWithIds.put(R.id.display_over_other_apps, 6);
        sViewsWithIds.put(R.id.switch_display_over_other_apps, 7);
    }

    public ActivitySystemSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root plus the seven ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ActivitySystemSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RobotoToolBar) bindings[1], (View) bindings[2], (SwitchCompat) bindings[3], (View) bindings[4], (SwitchCompat) bindings[5], (View) bindings[6], (SwitchCompat) bindings[7]);
        ((View) bindings[0]).setTag(null);
        // Marks the root as belonging to this binding, and invalidateAll then schedules the first
        // bind.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Each setter stores its value and marks all flags dirty, so that the next pass reapplies the
     * toolbar, the album switch and the observer check together.
     */
    @Override
    public void setViewModel(@Nullable SystemSettingsViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Override
    public void setBackNavigator(@Nullable SystemSettingsActivity.BackNavigator backNavigator) {
        this.mBackNavigator = backNavigator;
        invalidateAll();
    }

    @Override
    public void setActivity(@Nullable SystemSettingsActivity activity) {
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

    /**
     * Lookup by variable id is not handled here: it always returns false, and callers use the
     * typed setters.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * Returns false, so no field change triggers a rebind; the switches are driven by the LiveData
     * observers attached in executeBindings.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared before the fields are read, so a setter called during this pass
        // marks the binding dirty again for the next one.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        SystemSettingsViewModel viewModel = mViewModel;
        SystemSettingsActivity activity = mActivity;
        SystemSettingsActivity.BackNavigator back = mBackNavigator;
        // With a null navigator, the toolbar keeps whatever click listener it had before.
        if (back != null) toolbar.setNavigationOnClickListener(v -> back.goBack());
        if (activity != null) switchAccessAlbum.setOnTouchListener(activity.getAlbumAccessSwitchListener());
        LifecycleOwner owner = getLifecycleOwner();
        // Attaches observers only for a new view model or owner pair; otherwise each rebind would
        // add another observer for the same data.
        if (viewModel != null && owner != null && (viewModel != mObservedViewModel || owner != mObservedOwner)) {
            mObservedViewModel = viewModel;
            mObservedOwner = owner;
            // Each permission LiveData drives its switch's checked state for as long as the
            // owner's lifecycle allows.
            viewModel.getCameraGranted().observe(owner, switchAccessCamera::setChecked);
            viewModel.getAlbumGranted().observe(owner, switchAccessAlbum::setChecked);
            viewModel.getDisplayOverGranted().observe(owner, switchDisplayOverOtherApps::setChecked);
        }
    }
}
