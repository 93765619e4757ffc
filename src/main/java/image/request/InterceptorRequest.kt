/*
 * Immutable bundle of one image load's inputs: both contexts, URL, optional MMS info, target size
 * and optional view.
 */
package image.request

import android.content.Context
import android.widget.ImageView
import context.BaseContext
import mms.MmsInfo

data class InterceptorRequest(
    val context: Context,
    val baseContext: BaseContext,
    val imageUrl: String,
    val mmsInfo: MmsInfo?,
    val targetWidth: Int,
    val targetHeight: Int,
    val imageView: ImageView?
)
