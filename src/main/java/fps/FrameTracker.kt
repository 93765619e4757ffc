/*
 * Accumulates per-session frame statistics and fans each frame out to FrameCollectors.
 * startMonitor, gated by FrameTrackerGate, records the start uptime and the activity's hash.
 * onFrame counts frames, sums scroll time and keeps optional text detail. createSummary packages
 * these into FrameInfo, and stopMonitor resets them. The idle flag read by isIdle is driven
 * through runnables posted to RefreshRateMonitor's handler: touch down sets idle, touch up clears
 * it after 10 seconds, and stop clears it at once.
 */
package fps

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import collector.FrameCollector

// It collects and manages frame data for each scrolling scene.
abstract class FrameTracker(open val collectors: List<FrameCollector>, val tag: String) : FrameCallback {
    /**
     * These helpers run on the handler thread via the runnable fields below and change the idle
     * state and the pending resume task.
     */
    companion object {
        private fun FrameTracker.markActive() {
            idle = false
        }

        private fun FrameTracker.startTimeout() {
            // Removing the pending resume first means a second touch up restarts the 10-second
            // wait instead of queuing another.
            RefreshRateMonitor.removeCallbacks(resumeTask)
            RefreshRateMonitor.postDelayed(resumeTask, 10_000L)
        }

        private fun FrameTracker.finishNow() {
            RefreshRateMonitor.removeCallbacks(resumeTask)
            resumeTask.run()
        }

        private fun FrameTracker.markIdle() {
            // Cancelling the pending resume keeps a touch down during the countdown idle.
            RefreshRateMonitor.removeCallbacks(resumeTask)
            idle = true
        }

        private fun FrameTracker.notifyStart() = collectors.forEach { it.onStart() }
        private fun FrameTracker.notifyStop() = collectors.forEach { it.onStop() }
    }

    private var monitoring: Boolean = false
    private var startUptime: Long = 0L
    private var scrollStartUptime: Long = 0L
    private var frameCount: Long = 0L
    /**
     * Total scroll frame time in nanoseconds, with each frame counted as at least one vsync
     * interval.
     */
    var scrollFrameNs: Long = 0L
        private set
    private var idle = false
    private var hasFrameData = false
    /**
     * -1 means no session. 0 means the session started with a null activity, and onTouchEvent then
     * accepts touches from any activity.
     */
    private var monitoredActivityHash: Int = -1
    private var frameLogs = mutableListOf<String>()

    /**
     * Returns "" by default, so frameLogs stays empty unless a subclass overrides this.
     */
    open fun describeFrames(
        frameNs: Long,
        startTime: Long,
        endTime: Long,
        isScroll: Boolean,
        scrollTime: Long
    ) = ""

    open fun canStart(activity: Activity?) = FrameTrackerGate.shouldStart(this, activity)

    open fun canStop(activity: Activity?) = FrameTrackerGate.shouldStop(this, activity)

    /**
     * Held as fields so removeCallbacks can match the same Runnable instance that was posted.
     */
    private val startTimeoutTask = Runnable { startTimeout() }
    private val resumeTask = Runnable { markActive() }
    private val idleTask = Runnable { markIdle() }
    private val finishTask = Runnable { finishNow() }

    /**
     * Records a frame callback into the collectors.
     */
    override fun onFrame(
        frameNs: Long,
        dropCount: Int,
        startTime: Long,
        endTime: Long,
        isScroll: Boolean
    ) {
        frameCount++
        hasFrameData = true

        if (isScroll) {
            // A frame shorter than the vsync interval still counts as one full interval.
            val inflatedDelta =
                if (frameNs < RefreshRateMonitor.frameIntervalNanos) {
                    RefreshRateMonitor.frameIntervalNanos
                } else {
                    frameNs
                }
            // At 60 Hz the interval is 16_666_667 ns. A 10 ms scroll frame therefore adds
            // 16_666_667, while a 20 ms frame adds 20_000_000.
            scrollFrameNs += inflatedDelta
            // Set only on the first scroll frame of a session and cleared on stop. createSummary
            // uses it as the scroll start offset.
            if (scrollStartUptime == 0L) {
                scrollStartUptime = SystemClock.uptimeMillis()
            }
        }

        collectors.forEach {
            // A throwing collector is skipped, so the other collectors and the frame detail still
            // run.
            runCatching {
                it.onFrame(frameNs, dropCount, endTime, isScroll)
            }
        }

        val detail = describeFrames(frameNs, startTime, endTime, isScroll, scrollStartUptime)
        if (detail.isNotEmpty()) {
            frameLogs.add(detail)
        }
    }

    // Build a summary of the current monitoring session, or null without valid data.
    open fun createSummary(): FrameInfo? {
        // Returns null when no frame arrived or the session has not started, since elapsed time is
        // 0 while startUptime is 0.
        if (!hasValidData()) return null

        // Arguments are elapsed ms; scroll ms by integer division (16_666_667 ns gives 16); frame
        // count; data flag; ms from start to first scroll frame, or 0; and a copy of the logs,
        // unaffected by the later clear.
        return FrameInfo(
            getElapsedTime(),
            scrollFrameNs / 1_000_000,
            frameCount,
            hasFrameData,
            if (scrollStartUptime == 0L) 0L else scrollStartUptime - startUptime,
            frameLogs.toList()
        )
    }

    // Forward touch down/up on the monitored activity to the touch state tasks.
    fun onTouchEvent(activity: Activity, ev: MotionEvent?) {
        // Ignores touches unless a session is running and the activity's hash matches the
        // monitored one, or the monitored hash is 0.
        if (!monitoring || monitoredActivityHash !in listOf(0, activity.hashCode())) return
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> RefreshRateMonitor.postIfValid(idleTask)
            MotionEvent.ACTION_UP    -> RefreshRateMonitor.postIfValid(startTimeoutTask)

            else -> { /* ignore */
            }
        }
    }

    /**
     * Reads 0 before start and after stop, because stopMonitor zeroes startUptime.
     */
    fun getElapsedTime() = if (startUptime > 0) SystemClock.uptimeMillis() - startUptime else 0L

    // Start a new monitoring session for the current activity.
    open fun startMonitor(
        activity: Activity?,
        scenario: String?,
        isMonitorTouch: Boolean
    ): Boolean {
        if (!canStart(activity)) return false
        monitoring = true
        monitoredActivityHash = activity?.hashCode() ?: 0
        startUptime = SystemClock.uptimeMillis()

        // Without touch monitoring, the session is idle from the start, but only when the refresh
        // rate is valid.
        if (!isMonitorTouch) {
            RefreshRateMonitor.postIfValid(idleTask)
        }

        // Collectors are notified on the handler thread, not on the caller's thread.
        RefreshRateMonitor.post(Runnable { notifyStart() })
        return true
    }

    // End the monitoring session, reset its state and notify the collectors.
    open fun stopMonitor(activity: Activity?, scenario: String?): Boolean {
        if (!canStop(activity)) return false
        monitoring = false
        monitoredActivityHash = -1
        // finishTask cancels any pending resume and clears idle, but is posted only when the rate
        // is valid.
        RefreshRateMonitor.postIfValid(finishTask)

        // After this reset createSummary returns null, so callers must take the summary before
        // stopping.
        frameCount = 0
        scrollFrameNs = 0
        hasFrameData = false
        startUptime = 0

        scrollStartUptime = 0L
        frameLogs.clear()

        RefreshRateMonitor.post(Runnable { notifyStop() })
        return true
    }

    final override fun isIdle() = idle

    /**
     * Requires at least one frame and a positive elapsed time.
     */
    fun hasValidData(): Boolean {
        return frameCount > 0 && getElapsedTime() > 0
    }
}
