/*
 * Base of the ID card camera binding: it holds the item handler and the camera view model as
 * bindable fields, and leaves the setters abstract so that a subclass decides how setting them
 * triggers a rebind.
 */
package bindings;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.model.image.BaseCameraActivity.ImageItemHandler;
import app.model.image.BaseCameraViewModel;

/** Data binding of the ID card camera: the screen's buttons and its view model. */
public abstract class IdCameraBinding extends ViewDataBinding {
    /**
     * Protected so that a subclass can write it directly in its setter; the getter returns
     * whatever was stored last, and null until then.
     */
    @Bindable
    protected ImageItemHandler mItemData;
    @Bindable
    protected BaseCameraViewModel mViewData;

    protected IdCameraBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setItemData(@Nullable ImageItemHandler itemData);

    @Nullable
    public ImageItemHandler getItemData() {
        return mItemData;
    }

    public abstract void setViewData(@Nullable BaseCameraViewModel viewData);

    @Nullable
    public BaseCameraViewModel getViewData() {
        return mViewData;
    }
}
