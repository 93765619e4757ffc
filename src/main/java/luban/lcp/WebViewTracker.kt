/*
 * Tracks WebViews, but matches one only after LcpHelper has recorded a load time for it, while
 * acceptsView takes any WebView. A view counts as loaded only when that recorded time is positive.
 * There is no fallback check of the page itself.
 */
package luban.lcp

import android.view.View
import android.webkit.WebView
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lcp.LcpHelper
import com.dalveren.luban.common.lcp.ViewType
import view.traversal.LcpView

internal open class WebViewTracker(private val TAG: String) : ViewTracker(TAG) {
    override val viewType: ViewType = ViewType.WEB

    override fun matchesView(view: View): Boolean {
        // A WebView with no recorded time is not matched, which also keeps checkVisible from
        // counting it.
        return isWebView(view) && (LcpHelper.getTimeOfViewLoaded(view) != null)
    }

    override fun acceptsView(view: View): Boolean {
        return isWebView(view)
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
            }
        }
        // Reached for WebViews without a recorded time and for every other kind of view.
        return false
    }

    fun isWebView(view: View): Boolean {
        return view is WebView
    }
}
