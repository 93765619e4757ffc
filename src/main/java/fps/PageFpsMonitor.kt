/*
 * Ties frame monitoring to the activity lifecycle. When the FPS setting is on, install starts the
 * refresh-rate monitor and registers callbacks that start the page tracker on resume and stop it
 * on pause under the page scenario. sendFrameReport sends a non-null summary as an FpsReport with
 * a sample rate.
 */
package fps

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dalveren.luban.LuBanMulSDK
import qj0.ReportSender
import settings.AppSettings

/**
 * Measures the frame rate of each page: monitoring starts when a page resumes and stops when it
 * pauses, and the page's frame summary is reported.
 */
object PageFpsMonitor : FpsMonitor("PAGE_FPS") {

    private const val SCENARIO = "page"

    private val tracker = PageFrameTracker()

    override fun getFrameTracker(): FrameTracker = tracker

    override fun sendFrameReport(pageId: String, fromPage: String, scenario: String, frameInfo: FrameInfo?) {
        frameInfo ?: return
        // Uses the remote config's FPS sample rate when the SDK config and its source are present,
        // and otherwise uses 100.
        val sampleRate = LuBanMulSDK.config?.ccms?.invoke()?.sampleRateOf("FPS") ?: 100
        // The enabled flag is read from the settings again at send time rather than taken from
        // install.
        ReportSender.send(FpsReport(pageId, fromPage, scenario, frameInfo, RefreshRateMonitor.refreshRate), AppSettings.isFpsEnabled(), sampleRate)
    }

    /** Detects the refresh rate and follows the app's pages. */
    fun install(application: Application) {
        // Setting this first also decides FrameTrackerGate.shouldStart, so trackers do not start
        // while the setting is off.
        RefreshRateMonitor.enabled = AppSettings.isFpsEnabled()
        // When the setting is off, no callbacks are registered and no page is monitored.
        if (!RefreshRateMonitor.enabled) return
        RefreshRateMonitor.reschedule()
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                startMonitor(activity, SCENARIO)
            }

            override fun onActivityPaused(activity: Activity) {
                // Stops the monitor under the same scenario it was started with on resume.
                stopMonitor(activity, scenario = SCENARIO)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
