/*
 * Decides whether an ImageView counts as loaded. A load time recorded by LcpHelper takes priority,
 * and a positive time means loaded. Without a recorded time, the tracker falls back to the view's
 * current drawable.
 */
package luban.lcp

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.view.View
import android.widget.ImageView
import com.facebook.drawee.drawable.RoundedColorDrawable
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lcp.LcpHelper
import com.dalveren.luban.common.lcp.ViewType
import view.traversal.LcpView

internal open class ImageViewTracker(private val TAG: String) : ViewTracker(TAG) {
    override val viewType: ViewType = ViewType.IMAGE

    override fun matchesView(view: View): Boolean {
        return isImageView(view)
    }

    override fun isLoaded(viewInfo: LcpView): Boolean {
        val view = viewInfo.view
        if (matchesView(view)) {
            val loadTime = LcpHelper.getTimeOfViewLoaded(view)
            if (loadTime != null) {
                if (LLog.isDebugEnabled()) {
                    LLog.debug(TAG, "view:$view loadTime:$loadTime")
                }
                // A recorded time of zero or less means not loaded; for example, 0 gives false and
                // 1200 gives true.
                return (loadTime > 0)
            } else {
                // The cast holds because matchesView has just confirmed an ImageView; a missing
                // drawable means nothing is shown yet.
                val drawable = (view as ImageView).drawable
                if (drawable == null) {
                    return false
                }
                // Solid colour and shape drawables are placeholders, not loaded content
                return drawable !is ColorDrawable &&
                    drawable !is RoundedColorDrawable &&
                    drawable !is GradientDrawable &&
                    drawable !is ShapeDrawable
            }
        }
        // Any view that is not an ImageView is reported as not loaded.
        return false
    }

    fun isImageView(view: View): Boolean {
        return view is ImageView
    }
}
