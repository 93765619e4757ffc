/*
 * Implements Target2 with empty callbacks and tags that are never stored, so every load event is
 * ignored; only oldTarget keeps a value.
 */
package target

import android.graphics.drawable.Drawable
import image.Target2

class TargetWrapper<T> : Target2<T> {

    override var oldTarget: Target2<T>? = null

    override fun getTag(key: String): Any? = null

    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadFailed(error: Drawable?) {}

    override fun onLoadStarted(placeholder: Drawable?) {}

    override fun onResourceReady(resource: T) {}

    override fun setTag(key: String, value: Any?) {
    }
}
