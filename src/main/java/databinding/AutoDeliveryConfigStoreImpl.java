/*
 * Binds layout activity_photo_capture to a PhotoCaptureViewModel through one observed field, the
 * view model's photoShown LiveData. setViewModel, invalidateAll and any change of that LiveData
 * mark the binding dirty. After that a rebind runs executeBindings, which shows the controller
 * frame or the preview frame but not both.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalveren.foody.driver.th.R;

import viewmodel.PhotoCaptureViewModel;

/** Binding of layout activity_photo_capture: the controls show until a photo is taken, then the photo does. */
public class AutoDeliveryConfigStoreImpl extends AutoDeliveryConfigStore {
    /**
     * Starts true so the first pass binds the views. It is read and written under this object's
     * lock because rebind requests and queries can come from different threads.
     */
    private boolean dirty = true;

    public AutoDeliveryConfigStoreImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1, root.findViewById(R.id.container), root.findViewById(R.id.preview_view),
                root.findViewById(R.id.controller_container), root.findViewById(R.id.preview_container));
        // Clears any plain tag on the root. setRootTag then links the root to this binding so
        // DataBindingUtil.getBinding can find it.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable PhotoCaptureViewModel viewModel) {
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

    /**
     * Returns false for every id, so the view model can only be set through setViewModel.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        // Returning true tells the base class the change matters, so it requests a rebind.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        PhotoCaptureViewModel vm = mViewModel;
        // Re-registering slot 0 moves the observation to the current view model's LiveData, or
        // drops it when vm is null. Updates only arrive once a lifecycle owner is set on the
        // binding.
        updateLiveDataRegistration(0, vm == null ? null : vm.getPhotoShown());
        // Only an explicit TRUE counts. With no view model, a null value or FALSE, the controls
        // are VISIBLE and the preview GONE; with TRUE it is the reverse.
        boolean shown = vm != null && Boolean.TRUE.equals(vm.getPhotoShown().getValue());
        controllerContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        previewContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
