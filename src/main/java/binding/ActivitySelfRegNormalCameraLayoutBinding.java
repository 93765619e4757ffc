/*
 * Binds the self reg normal camera layout through the shared CameraScreenViews helper, with data
 * binding and view model as its two variables. A single dirty flag tracks pending work: the
 * setters, invalidateAll and changes in registered live data set it, and executeBindings clears
 * it. Each bind registers the live data the helper lists for the view model, index by index, then
 * lets the helper fill the views.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import app.model.image.BaseCameraActivity.ImageItemHandler;
import app.model.image.BaseCameraViewModel;
import app.ui.binding.ActivitySelfRegNormalCameraBinding;

/** Binding of layout activity_self_reg_normal_camera_layout: the rear document camera. */
public class ActivitySelfRegNormalCameraLayoutBinding extends ActivitySelfRegNormalCameraBinding {
    private final CameraScreenViews views;
    /**
     * Starts true so the binding is pending from construction until its first executeBindings.
     */
    private boolean dirty = true;

    public ActivitySelfRegNormalCameraLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 4);
        views = new CameraScreenViews(root);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setDataBinding(@Nullable ImageItemHandler dataBinding) {
        this.mDataBinding = dataBinding;
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable BaseCameraViewModel viewModel) {
        this.mViewModel = viewModel;
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * Returning true makes the data binding base request a rebind after a registered live data
     * changes.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        // Each index holds one registration; registering a different live data at an index drops
        // the one that was there.
        LiveData<?>[] observed = CameraScreenViews.observed(mViewModel);
        for (int i = 0; i < observed.length; i++) {
            updateLiveDataRegistration(i, observed[i]);
        }
        // mDataBinding is the item handler variable, passed to the helper together with the view
        // model.
        views.bind(mDataBinding, mViewModel);
    }
}
