package app.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView

/** Loads an image from a URL into a view, square at the given width, showing a default drawable until it arrives or when it fails. */
interface ImageLoader {
    fun loadImage(imageView: ImageView, url: String, defaultDrawable: Drawable?, width: Int)
}
