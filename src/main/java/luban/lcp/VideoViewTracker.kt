/*
 * Decides whether a SurfaceView or TextureView counts as loaded. A load time recorded by LcpHelper
 * is checked first, and a positive value means loaded. Without a recorded time, the tracker checks
 * whether the view has a drawing surface yet.
 */
package luban.lcp

import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lcp.LcpHelper
import com.dalveren.luban.common.lcp.ViewType
import view.traversal.LcpView

internal open class VideoViewTracker(private val TAG: String) : ViewTracker(TAG) {
    override val viewType: ViewType = ViewType.VIDEO

    override fun matchesView(view: View): Boolean {
        return isVideoView(view)
    }

    override fun isLoaded(viewInfo: LcpView): Boolean {
        val view = viewInfo.view
        if (matchesView(view)) {
            val loadTime = LcpHelper.getTimeOfViewLoaded(view)
            if (loadTime != null) {
                if (LLog.isDebugEnabled()) {
                    LLog.debug(TAG, "view:$view loadTime:$loadTime")
                }
                return (loadTime > 0)
            } else {
                if (view is SurfaceView) {
                    if (LLog.isDebugEnabled()) {
                        LLog.debug(TAG, "view:$view no load time, surface:${view.holder.surface}")
                    }
                    // A null surface, or one whose isValid is false, counts as not loaded; the ==
                    // true comparison turns null into false.
                    return (view.holder.surface?.isValid == true)
                } else if (view is TextureView) {
                    if (LLog.isDebugEnabled()) {
                        LLog.debug(TAG, "view:$view no load time, surface:${view.surfaceTexture}")
                    }
                    // A TextureView counts as loaded as soon as its SurfaceTexture exists.
                    return (view.surfaceTexture != null)
                }
            }
        }
        // Reached for unmatched views, and for any matched view that has no recorded time and is
        // neither of the two surface types.
        return false
    }

    fun isVideoView(view: View): Boolean {
        return view is SurfaceView || view is TextureView
    }
}
