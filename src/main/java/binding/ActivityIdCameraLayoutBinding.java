/*
 * Binds the ID card camera screen to an image item handler and a camera view model, leaving view
 * lookups and value pushes to CameraScreenViews. A single dirty flag replaces bit flags: any
 * setter or observed change sets it and schedules a rebind. Each pass clears the flag, registers
 * the LiveData objects that CameraScreenViews.observed returns for the view model, and binds both
 * variables.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import app.model.image.BaseCameraActivity.ImageItemHandler;
import app.model.image.BaseCameraViewModel;
import bindings.IdCameraBinding;

/** Binding of layout activity_id_camera_layout: the ID card camera. */
public class ActivityIdCameraLayoutBinding extends IdCameraBinding {
    private final CameraScreenViews views;
    private boolean dirty = true;

    public ActivityIdCameraLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves four observed-field slots. executeBindings registers by array index, so
        // observed must return at most four entries.
        super(bindingComponent, root, 4);
        views = new CameraScreenViews(root);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setItemData(@Nullable ImageItemHandler itemData) {
        this.mItemData = itemData;
        invalidateAll();
    }

    @Override
    public void setViewData(@Nullable BaseCameraViewModel viewData) {
        this.mViewData = viewData;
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change in any registered LiveData rebinds everything; returning true asks the
        // framework to schedule that rebind.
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
        LiveData<?>[] observed = CameraScreenViews.observed(mViewData);
        for (int i = 0; i < observed.length; i++) {
            updateLiveDataRegistration(i, observed[i]);
        }
        views.bind(mItemData, mViewData);
    }
}
