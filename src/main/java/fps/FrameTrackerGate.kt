package fps

import android.app.Activity

/** Whether a frame tracker may start or stop: it starts only while frame monitoring is enabled. */
object FrameTrackerGate {

    fun shouldStart(tracker: FrameTracker, activity: Activity?): Boolean = RefreshRateMonitor.enabled

    fun shouldStop(tracker: FrameTracker, activity: Activity?): Boolean = true
}
