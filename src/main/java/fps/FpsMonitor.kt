/*
 * Base for frame-rate monitoring of a page or scenario, handing start, stop and touch events to
 * the FrameTracker a subclass supplies. Any exception is swallowed, and start or stop then returns
 * false. On a normal stop it snapshots the tracker's summary before the tracker resets, then
 * resolves a page id. It posts the report to RefreshRateMonitor's handler thread, where
 * reportPageFrame filters out invalid input before calling sendFrameReport.
 */
package fps

import android.app.Activity
import android.view.MotionEvent
import com.dalveren.luban.base.logger.LLog
import java.lang.ref.WeakReference
import page.PageIdResolver
import pagetracking.PageTracking

abstract class FpsMonitor(open val tag: String) {

    /**
     * When true, stopMonitor only stops the tracker, with no summary or report.
     */
    var sceneMonitor = false
    abstract fun getFrameTracker(): FrameTracker
    open fun startMonitor(
        activity: Activity?,
        scenario: String? = null,
        isMonitorTouch: Boolean = true
    ) = runCatching {
        getFrameTracker().startMonitor(activity, scenario, isMonitorTouch)
    }.getOrElse { false }

    open fun stopMonitor(
        activity: Activity?,
        pageTracking: PageTracking? = null,
        scenario: String? = null,
        fromPage: String = PageIdResolver.current().getFromPageId()
    ) = runCatching {
        if (sceneMonitor) {
            LLog.debug("FPS", "is scene monitor,can't autoUpload, ignore and stop monitor =$scenario")
            return@runCatching getFrameTracker().stopMonitor(activity, scenario)
        }
        val weakActivity = WeakReference<Activity?>(activity)
        // Must run before the tracker's stopMonitor below, which clears the counters this summary
        // is built from.
        val frameInfo = getFrameTracker().createSummary()
        // Page id precedence: the tracking info's page name, then the resolver's id for the
        // still-live activity, then the resolver's current pageId.
        val pageId: String? = pageTracking?.getPageTrackingInfo()?.pageName
            ?: weakActivity.get()?.let { PageIdResolver.current().pageIdOf(it) }
            ?: PageIdResolver.current().pageId
        // Reporting runs later on the handler thread, using values captured here, so the reset
        // that follows does not affect it. A null scenario is sent as "".
        RefreshRateMonitor.post(Runnable { reportPageFrame(pageId, fromPage, frameInfo, scenario ?: "") })
        getFrameTracker().stopMonitor(activity, scenario)
    }.getOrElse { false }

    fun reportPageFrame(pageId: String?, fromPage: String, frameInfo: FrameInfo?, scenario: String?) {
        // Reports are dropped when the detected refresh rate is outside the valid range, or when
        // the page, scenario or frame data is missing or empty.
        if (!RefreshRateMonitor.isValidRate() || pageId == null ||
            scenario == null || frameInfo == null || frameInfo.isEmpty()
        ) {
            if (LLog.isDebugEnabled()) {
                LLog.debug(tag, "page:$pageId scenario:$scenario invalid")
            }
            return
        }

        sendFrameReport(pageId, fromPage, scenario, frameInfo)
    }

    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?) {
        runCatching {
            getFrameTracker().onTouchEvent(activity, ev)
        }
    }

    abstract fun sendFrameReport(pageId: String, fromPage: String, scenario: String, frameInfo: FrameInfo?)
}
