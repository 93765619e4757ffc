/*
 * Abstract data-binding base for a camera screen layout that holds a media item, a camera
 * callback, and a fixed set of views. A subclass passes the views into the constructor once, and
 * they stay final for the binding's life. The two @Bindable fields hold the current variable
 * values, and the subclass's setters write to them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.foody.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.gallery.CameraActivity.CameraCallback;
import media.MediaItem;

/**
 * Abstract because the setters and the rebinding logic live in a concrete subclass; this type only
 * fixes the view fields and the variable API that callers code against.
 */
public abstract class CameraBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView imageOne;
    @NonNull
    public final ConstraintLayout containerOne;
    @NonNull
    public final ImageView imageTwo;
    @NonNull
    public final ImageView imageThree;
    @NonNull
    public final ImageView imageFour;
    @NonNull
    public final ImageView imageFive;
    @NonNull
    public final ImageView imageSix;
    @NonNull
    public final ConstraintLayout containerTwo;
    @NonNull
    public final AsyncImageView asyncImageOne;
    @NonNull
    public final AppCompatImageView appImage;
    @NonNull
    public final AsyncImageView asyncImageTwo;
    @NonNull
    public final ConstraintLayout containerThree;
    @NonNull
    public final RobotoTextView titleText;
    @NonNull
    public final ConstraintLayout containerFour;
    /**
     * Read through the binding's expressions; it changes only through setMedia, so a direct write
     * skips any rebind.
     */
    @Bindable
    public MediaItem mMedia;
    @Bindable
    public CameraCallback mCallback;
    
    /**
     * Every view argument is stored as-is into a final field, so the subclass must pass them in
     * this exact parameter order.
     */
    public CameraBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout rootLayout
        , ImageView imageOne
        , ConstraintLayout containerOne
        , ImageView imageTwo
        , ImageView imageThree
        , ImageView imageFour
        , ImageView imageFive
        , ImageView imageSix
        , ConstraintLayout containerTwo
        , AsyncImageView asyncImageOne
        , AppCompatImageView appImage
        , AsyncImageView asyncImageTwo
        , ConstraintLayout containerThree
        , RobotoTextView titleText
        , ConstraintLayout containerFour
    ) {
        // The binding component, root view and count of observed local fields go to
        // ViewDataBinding before any field is assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.imageOne = imageOne;
        this.containerOne = containerOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.imageFour = imageFour;
        this.imageFive = imageFive;
        this.imageSix = imageSix;
        this.containerTwo = containerTwo;
        this.asyncImageOne = asyncImageOne;
        this.appImage = appImage;
        this.asyncImageTwo = asyncImageTwo;
        this.containerThree = containerThree;
        this.titleText = titleText;
        this.containerFour = containerFour;
    }
    
    /**
     * Implementations are expected to store the value in mMedia and schedule a rebind; null is
     * accepted.
     */
    public abstract void setMedia(@Nullable MediaItem media);
    
    /**
     * Implementations pair with setMedia and store the callback in mCallback; null is accepted.
     */
    public abstract void setCallback(@Nullable CameraCallback callback);
}
