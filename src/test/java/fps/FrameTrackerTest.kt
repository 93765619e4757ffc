/*
 * Feeds an anonymous FrameTracker hand-made frames to check its summary, and checks that
 * RefreshRateMonitor.enabled decides whether startMonitor starts. The flag is global, so each test
 * sets it before making its tracker.
 */
package fps

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FrameTrackerTest {

    @Test
    fun scrollFramesCountAtLeastOneVsyncAndStoppingClearsTheSession() {
        RefreshRateMonitor.enabled = true
        val tracker = object : FrameTracker(emptyList(), "test") {}
        assertTrue(tracker.startMonitor(null, "page", true))
        tracker.onFrame(10_000_000L, 0, 0L, 0L, true)
        tracker.onFrame(20_000_000L, 1, 0L, 0L, true)
        tracker.onFrame(30_000_000L, 1, 0L, 0L, false)
        // The fake clock moves 100 ms before the summary is taken.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100))
        val info = tracker.createSummary()!!
        assertEquals(3L, info.frameCount)
        // 16.67 ms for the short frame plus 20 ms; the frame outside a scroll does not count
        assertEquals(36L, info.scrollMs)
        assertTrue(tracker.stopMonitor(null, "page"))
        // After stopMonitor there is no session, so createSummary gives null.
        assertNull(tracker.createSummary())
    }

    @Test
    fun nothingStartsWhileFrameMonitoringIsDisabled() {
        RefreshRateMonitor.enabled = false
        val tracker = object : FrameTracker(emptyList(), "test") {}
        // startMonitor answers false while monitoring is disabled.
        assertEquals(false, tracker.startMonitor(null, "page", true))
    }
}
