/*
 * Abstract data-binding base for an image card. It keeps a FrameLayout, a ConstraintLayout and an
 * AsyncImageView handed in by the subclass constructor, plus two bindable variables: a
 * BaseCameraViewModel and an ImageItemHandler. Subclasses implement the two setters, and the
 * getters return whatever the fields currently hold, null until assigned.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.model.image.BaseCameraActivity.ImageItemHandler;
import app.model.image.BaseCameraViewModel;
import com.foody.android.image.service.AsyncImageView;

public abstract class ImageCardBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ConstraintLayout rootLayout;
    @Bindable
    public BaseCameraViewModel mViewData;

    @Bindable
    public ImageItemHandler mItemData;
    @NonNull
    public final AsyncImageView imageView;

    /**
     * The views arrive already looked up, while _bindingComponent, _root and _localFieldCount pass
     * straight to ViewDataBinding.
     */
    public ImageCardBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout frameLayout, ConstraintLayout rootLayout, AsyncImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.rootLayout = rootLayout;
        this.imageView = imageView;
    }

    public abstract void setViewData(@Nullable BaseCameraViewModel viewData);

    @Nullable
    public BaseCameraViewModel getViewData() {
        return mViewData;
    }

    public abstract void setItemData(@Nullable ImageItemHandler itemData);

    @Nullable
    public ImageItemHandler getItemData() {
        return mItemData;
    }

}
