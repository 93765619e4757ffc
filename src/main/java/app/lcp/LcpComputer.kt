/*
 * Measures how much of the screen is covered by views that are both visible and loaded, and
 * reports it through a callback as a whole-number percentage or as a negative code when nothing
 * can be measured. The views are narrowed in stages. First, ignored views are dropped. Next, only
 * views that any tracker reports as visible are kept. Last, only those that any tracker reports as
 * loaded remain, and the area of this final set is divided by the screen area.
 */
package app.lcp

import com.dalveren.luban.common.lcp.LcpHelper
import app.foreground.AppContextHolder as AppContext
import luban.lcp.ViewTracker
import view.traversal.LcpView
import view.traversal.ScreenUtil

class LcpComputer() {
    companion object {
        private val DEBUG = AppContext.isDebug
    }

    /**
     * The callback fires before return when no view survives the ignore filter; otherwise it fires
     * from the block handed to LcpHelper.runInThread.
     */
    fun computeLcp(
        viewList: List<LcpView>,
        collectors: List<ViewTracker>,
        force: Boolean,
        result: (rateInternal: Int, debugInfo: LcpDebugInfo?) -> Unit
    ) {
        val start = System.nanoTime()
        compute(viewList, collectors, force) { rateInternal, debugInfo ->
            result(rateInternal, debugInfo)
        }
    }

    private fun compute(
        viewList: List<LcpView>,
        collectors: List<ViewTracker>,
        force: Boolean,
        result: (rateInternal: Int, debugInfo: LcpDebugInfo?) -> Unit
    ) {
        val filterViews = viewList.filter { !it.isIgnored() }
        // Debug info starts with the non-ignored views as inScreens, and the later stages
        // overwrite both lists.
        val debugInfo = if (DEBUG) LcpDebugInfo(filterViews, emptyList()) else null
        // -1 means the list was empty or every view was ignored; this check runs on the calling
        // thread, before runInThread.
        if (filterViews.isEmpty()) {
            result(-1, debugInfo)
            return
        }
        // The force flag is passed through unchanged; how it affects scheduling is up to
        // LcpHelper.
        LcpHelper.runInThread(force) {
            val inScreens = filterViews.filter { lcpView ->
                collectors.any { collector ->
                    collector.checkVisible(lcpView)
                }
            }
            debugInfo?.inScreens = inScreens
            if (inScreens.isEmpty()) { // 1. 可视区域内找不到任何view
                result(-2, debugInfo)
                return@runInThread
            }
            val computeAreas = inScreens.filter { lcpView ->
                collectors.any { it.checkLoaded(lcpView) }
            }
            debugInfo?.computeAreas = computeAreas
            // The area formula is chosen from LcpConfig on every call, and a negative area is
            // reported as -3.
            val area = if (LcpConfig.useSimpleArea()) {
                LcpHelper.computeArea(computeAreas)
            } else {
                LcpHelper.computeCombinedArea(computeAreas)
            }
            if (area < 0) {
                // 可视区域内都是空值
                result(-3, debugInfo)
                return@runInThread
            }
            // The area is multiplied by 100 and divided by ScreenUtil.screenArea(), then rounded
            // up: 540000 on a 1080x1920 screen (2073600) gives 26.04, reported as 27.
            val rate =
                Math.ceil((area * 100).toDouble() / ScreenUtil.screenArea()).toInt()
            result(rate, debugInfo)
        }
    }
}
