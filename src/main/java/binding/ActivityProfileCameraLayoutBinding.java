/*
 * Binds the profile camera layout through a shared CameraScreenViews helper. The constructor
 * passes the preview container, the root cast to ConstraintLayout and the photo view to
 * ImageCardBinding, then builds the helper over the same root. A single dirty flag replaces a bit
 * mask: the setters, invalidateAll and any observed field change set it, and executeBindings
 * clears it. executeBindings then registers the live data the helper lists for the view data and
 * lets the helper fill the views.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.dalveren.foody.driver.th.R;

import app.model.image.BaseCameraActivity.ImageItemHandler;
import app.model.image.BaseCameraViewModel;
import app.ui.binding.ImageCardBinding;

/** Binding of layout activity_profile_camera_layout: the profile photo camera. */
public class ActivityProfileCameraLayoutBinding extends ImageCardBinding {
    private final CameraScreenViews views;
    /**
     * Starts true so the binding counts as pending from construction until its first
     * executeBindings.
     */
    private boolean dirty = true;

    public ActivityProfileCameraLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The root itself must be a ConstraintLayout, or the cast throws ClassCastException.
        super(bindingComponent, root, 4,
                root.findViewById(R.id.common_camera_preview_container), (ConstraintLayout) root,
                root.findViewById(R.id.common_camera_photo));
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

    /**
     * Any change in a registered live data marks the binding dirty, and returning true tells the
     * data binding base to schedule a rebind.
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
        // Registering by index replaces whatever that index held before, so swapping the view data
        // moves the observers to the new live data.
        LiveData<?>[] observed = CameraScreenViews.observed(mViewData);
        for (int i = 0; i < observed.length; i++) {
            updateLiveDataRegistration(i, observed[i]);
        }
        // Both variables may still be null here; the helper receives them as they are.
        views.bind(mItemData, mViewData);
    }
}
