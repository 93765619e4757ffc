package fps

import android.app.Activity
import app.luban.frame.BaseFrameCallback
import app.luban.frame.FrameCallbackManager

/**
 * Tracks the frames of the page on screen: while it monitors, each Choreographer frame is handed
 * on with the time since the previous frame and the vsync intervals dropped between them. Frames
 * while the user touches the page (the tracker is idle) count as scrolling.
 */
class PageFrameTracker : FrameTracker(emptyList(), "PAGE_FPS"), BaseFrameCallback {

    @Volatile
    private var lastFrameNs = 0L

    override fun onFrame(frameTimeNanos: Long) {
        val last = lastFrameNs
        lastFrameNs = frameTimeNanos
        if (last == 0L || frameTimeNanos <= last) return
        val frameNs = frameTimeNanos - last
        val dropped = (frameNs / RefreshRateMonitor.frameIntervalNanos - 1).coerceAtLeast(0).toInt()
        onFrame(frameNs, dropped, last, frameTimeNanos, isIdle())
    }

    override fun startMonitor(activity: Activity?, scenario: String?, isMonitorTouch: Boolean): Boolean {
        val started = super.startMonitor(activity, scenario, isMonitorTouch)
        if (started) {
            lastFrameNs = 0L
            FrameCallbackManager.addCallback(this)
        }
        return started
    }

    override fun stopMonitor(activity: Activity?, scenario: String?): Boolean {
        val stopped = super.stopMonitor(activity, scenario)
        if (stopped) FrameCallbackManager.removeCallback(this)
        return stopped
    }
}
