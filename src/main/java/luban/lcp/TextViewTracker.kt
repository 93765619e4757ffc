/*
 * Decides whether a TextView counts as loaded. A positive load time recorded by LcpHelper means
 * loaded. Without a recorded time, visible text content decides.
 */
package luban.lcp

import android.view.View
import android.widget.TextView
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.lcp.LcpHelper
import com.dalveren.luban.common.lcp.ViewType
import view.traversal.LcpView

internal open class TextViewTracker(private val TAG: String) : ViewTracker(TAG) {
    override val viewType = ViewType.TEXT

    override fun matchesView(view: View): Boolean {
        return isTextView(view)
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
                // With no recorded time, non-blank text counts as loaded, and a non-blank hint
                // counts when the text does not; whitespace-only text such as "  " counts as
                // nothing.
                val tv = view as TextView
                tv.text?.let {
                    if (it.isNotBlank()) {
                        return true
                    }
                }
                tv.hint?.let {
                    if (it.isNotBlank()) {
                        return true
                    }
                }
            }
        }
        // Also reached when both the text and the hint are null or blank.
        return false
    }

    fun isTextView(view: View): Boolean {
        return view is TextView
    }
}
