/*
 * Carries a load's context, source object and optional view to listener callbacks.
 */
package image.request

import android.widget.ImageView
import context.BaseContext

class LoadEvent(
    val baseContext: BaseContext,
    val source: Any,
    val imageView: ImageView?
)
