/*
 * Base of the avatar camera binding: it keeps the preview and tip views handed in by the subclass,
 * plus the item handler and camera view model. The setters are abstract, so the subclass can mark
 * itself dirty when a value is set.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.model.image.BaseCameraActivity.ImageItemHandler;
import app.model.image.BaseCameraViewModel;

/** Data binding of the avatar camera: the frame the face goes into, the tip, the buttons and the view model. */
public abstract class NewProfileCameraBinding extends ViewDataBinding {
    @NonNull
    public final View preview;
    @NonNull
    public final TextView tipText;
    @Bindable
    protected ImageItemHandler mItemData;
    @Bindable
    protected BaseCameraViewModel mViewData;

    /**
     * The views are kept as given; SelfRegAvatarCameraLayoutBinding passes the results of
     * findViewById on its root.
     */
    protected NewProfileCameraBinding(Object bindingComponent, View root, int localFieldCount, View preview, TextView tipText) {
        super(bindingComponent, root, localFieldCount);
        this.preview = preview;
        this.tipText = tipText;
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
