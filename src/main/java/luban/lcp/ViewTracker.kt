/*
 * Base for per-type view trackers that count how many views they have seen drawn, visible and
 * loaded. Subclasses supply matchesView and may override isLoaded. checkLoaded and checkVisible
 * wrap those tests and raise counters as a side effect, so calling either one twice for the same
 * view counts that view twice.
 */
package luban.lcp

import android.view.View
import androidx.annotation.WorkerThread
import com.dalveren.luban.common.lcp.ViewType
import view.traversal.LcpView
import view.traversal.ScreenUtil

abstract class ViewTracker(private val TAG: String) {
    open val viewType = ViewType.UNKNOWN

    /**
     * Only onViewDrawn raises drawCount. visibleCount, unlike the other counters, can also be set
     * from outside.
     */
    var drawCount = 0
        private set

    var visibleCount = 0

    var loadedCount = 0
        private set

    @WorkerThread
    abstract fun matchesView(view: View): Boolean

    /**
     * Accepts nothing by default; a subclass can override this to take views beyond those it
     * matches.
     */
    @WorkerThread
    open fun acceptsView(view: View): Boolean = false

    @WorkerThread
    open fun isLoaded(viewInfo: LcpView): Boolean {
        return true
    }

    @WorkerThread
    open fun onViewDrawn(
        view: View,
        info: LcpView?,
    ) {
        drawCount++
    }

    @WorkerThread
    open fun checkLoaded(viewInfo: LcpView): Boolean {
        return isLoaded(viewInfo).also {
            // loadedCount rises only when isLoaded returns true.
            if (it) loadedCount++
        }
    }

    // A matching view counts as visible when its bounds overlap the screen
    open fun checkVisible(viewInfo: LcpView): Boolean {
        val view = viewInfo.view
        if (matchesView(view)) {
            // Overlap test on screen coordinates: with left -50 and width 100, right is 50 > 0, so
            // a view half off the left edge still counts as visible.
            val right = viewInfo.left + viewInfo.width
            val bottom = viewInfo.top + viewInfo.height
            // Because && short-circuits, the trailing true.also runs only when both bounds tests
            // pass, so visibleCount rises only for visible views.
            return (right > 0f && (viewInfo.left < ScreenUtil.width())) &&
                (bottom > 0f && (viewInfo.top < ScreenUtil.height())) &&
                true
                .also { if (it) visibleCount++ }
        }
        return false
    }
}
