package image

import android.graphics.drawable.Drawable

/** Where an image load delivers its resource and its placeholders; tags are kept per key. */
interface Target2<T> {
    var oldTarget: Target2<T>?
    fun getTag(key: String): Any?
    fun setTag(key: String, value: Any?)
    fun onLoadStarted(placeholder: Drawable?)
    fun onLoadFailed(error: Drawable?)
    fun onLoadCleared(placeholder: Drawable?)
    fun onResourceReady(resource: T)
}
