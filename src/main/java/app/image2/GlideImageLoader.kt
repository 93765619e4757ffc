/*
 * Loads a URL into an ImageView through Glide as a centre-cropped square, showing the given
 * drawable while loading and on error.
 */
package app.image2

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.imageloader.ImageLoader
import com.bumptech.glide.Glide

/**
 * Glide image loader implementation
 */
class GlideImageLoader : ImageLoader {
    
    override fun loadImage(
        imageView: ImageView,
        url: String,
        defaultDrawable: Drawable?,
        width: Int
    ) {
        // The application context ties the request to the app's lifecycle, not to the view's
        // activity.
        Glide.with(imageView.context.applicationContext)
            .load(url)
            .placeholder(defaultDrawable)
            .centerCrop()
            .listener(ImageLoadListener(imageView.context))
            .error(defaultDrawable)
            .override(width, width)
            .into(imageView)
    }
}
