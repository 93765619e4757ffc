/*
 * Base binding of layout activity_photo_capture. It names the root container, the camera
 * PreviewView, the controller frame and the preview frame, and holds the PhotoCaptureViewModel.
 * inflate is the only factory here, and it always returns AutoDeliveryConfigStoreImpl. That
 * subclass stores the view model and uses it to decide which of the two frames is visible.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.th.R;

import viewmodel.PhotoCaptureViewModel;

/**
 * Data binding of the photo capture screen (layout activity_photo_capture): the camera preview in its
 * container, the controls over it and the photo taken, each container filled with the screen's own layout.
 */
public abstract class AutoDeliveryConfigStore extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final PreviewView previewView;
    @NonNull
    public final FrameLayout controllerContainer;
    @NonNull
    public final FrameLayout previewContainer;
    /**
     * Written by the subclass's setViewModel and read both by getViewModel and by the subclass
     * each time it binds.
     */
    @Bindable
    protected PhotoCaptureViewModel mViewModel;

    protected AutoDeliveryConfigStore(Object bindingComponent, View root, int localFieldCount, ConstraintLayout container,
            PreviewView previewView, FrameLayout controllerContainer, FrameLayout previewContainer) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.previewView = previewView;
        this.controllerContainer = controllerContainer;
        this.previewContainer = previewContainer;
    }

    public abstract void setViewModel(@Nullable PhotoCaptureViewModel viewModel);

    @Nullable
    public PhotoCaptureViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static AutoDeliveryConfigStore inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout_ attributes produce no layout params until
        // it is added to a container.
        View root = inflater.inflate(R.layout.activity_photo_capture, null, false);
        // getDefaultComponent returns the DataBindingComponent set for the whole app, or null if
        // none was set; the Impl accepts null.
        return new AutoDeliveryConfigStoreImpl(DataBindingUtil.getDefaultComponent(), root);
    }
}
