/*
 * Abstract data-binding base for the rear camera screen of self-registration. It declares no view
 * fields, only two bindable slots: an ImageItemHandler from BaseCameraActivity and a
 * BaseCameraViewModel. Concrete subclasses implement the setters; the getters return the stored
 * fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.model.image.BaseCameraActivity.ImageItemHandler;
import app.model.image.BaseCameraViewModel;

/** Data binding of the rear self-registration camera: the screen's buttons and its view model. */
public abstract class ActivitySelfRegNormalCameraBinding extends ViewDataBinding {
    /**
     * Holds the image item handler, despite the name, and is null until setDataBinding stores one.
     */
    @Bindable
    protected ImageItemHandler mDataBinding;
    @Bindable
    protected BaseCameraViewModel mViewModel;

    /**
     * Passes straight to ViewDataBinding; no views are kept at this level.
     */
    protected ActivitySelfRegNormalCameraBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * Abstract; the subclass stores the handler in mDataBinding.
     */
    public abstract void setDataBinding(@Nullable ImageItemHandler dataBinding);

    @Nullable
    public ImageItemHandler getDataBinding() {
        return mDataBinding;
    }

    /**
     * Abstract; the subclass stores the model in mViewModel.
     */
    public abstract void setViewModel(@Nullable BaseCameraViewModel viewModel);

    @Nullable
    public BaseCameraViewModel getViewModel() {
        return mViewModel;
    }
}
