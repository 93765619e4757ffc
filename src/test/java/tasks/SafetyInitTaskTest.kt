package tasks

import android.os.Looper
import com.dalveren.shpssdk.timesync.ntp.TimeSyncManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.SdkBridge
import server.routes.SecurityRoutes
import service.ServiceLocator

@RunWith(RobolectricTestRunner::class)
// A sandbox of their own, whose start no other test stops the server of: what the start set up keeps reaching it.
@Config(instrumentedPackages = ["app.abtest2"])
class SafetyInitTaskTest {

    /** The main screen's plan runs this task: the SDK starts, reports the device, syncs its clock and shows the server's token. */
    @Test
    fun startsTheSdkWhichReportsTheDeviceSyncsItsClockAndShowsTheServersRiskToken() {
        val app = RuntimeEnvironment.getApplication()

        SafetyInitTask().run()

        val bridge = ServiceLocator.get(SdkBridge::class.java)!!
        val end = System.currentTimeMillis() + 20_000
        while (SecurityRoutes.reports().isEmpty() || bridge.getRiskToken2(app) != SecurityRoutes.reports().last().token ||
            TimeSyncManager.getSyncedTimeString().isEmpty()
        ) {
            assertTrue("no risk token or synced clock", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        val report = SecurityRoutes.reports().last().events
        // The SDK's own facts are always in the report: its install state and the check results.
        assertEquals("1001", report.get("4215").asString)
        assertTrue(report.has("4407"))
        assertTrue(bridge.isInitialised(app))
    }
}
