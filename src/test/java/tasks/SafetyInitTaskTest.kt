package tasks

import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.foody.driver.home.Screens
import com.dalveren.shpssdk.timesync.ntp.TimeSyncManager
import com.google.gson.JsonObject
import initializer.AppInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import sdk.SdkBridge
import server.NtpServer
import server.routes.SecurityRoutes
import service.ServiceLocator

/**
 * The security SDK as the main screen's part of the init plan starts it, on a test-keys build whose time server runs
 * seven seconds ahead: the device report it sends, the risk token it takes from the answer, its clock.
 */
@RunWith(RobolectricTestRunner::class)
// A sandbox of their own, whose start no other test stops the server of: what the start set up keeps reaching it.
@Config(instrumentedPackages = ["app.abtest2"])
class SafetyInitTaskTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Runs the main screen's part of the plan (once a process) and gives the first device report the server kept. */
    private fun firstReport(): JsonObject {
        ShadowBuild.setTags("test-keys")
        NtpServer.clockOffsetMillis = 7_000
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        assertTrue("no device report", Screens.settle(20_000) { SecurityRoutes.reports().isNotEmpty() })
        return SecurityRoutes.reports().first().events
    }

    @Test
    fun theMainScreensStartStartsTheSdkWhichShowsTheRiskTokenTheServerAnsweredItsReportWith() {
        firstReport()

        val bridge = ServiceLocator.get(SdkBridge::class.java)!!
        assertTrue("no risk token", Screens.settle(10_000) {
            bridge.getRiskToken2(app) == SecurityRoutes.reports().last().token
        })
        assertTrue(bridge.isInitialised(app))
        // The SDK's install state is in the report.
        assertEquals("1001", SecurityRoutes.reports().first().events.get("4215").asString)
    }

    @Test
    fun theReportDescribesThisAppAndDevice() {
        val report = firstReport()

        val pkg = report.getAsJsonObject("4405")
        assertEquals(app.packageName, pkg.get("name").asString)
        assertEquals(app.packageManager.getPackageInfo(app.packageName, 0).versionName, pkg.get("version").asString)
    }

    @Test
    fun theRiskChecksFindTheTestKeysBuildAndReportIt() {
        val risks = firstReport().getAsJsonArray("4407").map { it.asString }

        assertTrue(risks.toString(), "ROOT:test-keys" in risks)
    }

    @Test
    fun theSdksClockIsTheTimeServersTime() {
        firstReport()

        assertTrue("no synced clock", Screens.settle(10_000) { TimeSyncManager.getSyncedTimeString().isNotEmpty() })
        assertEquals(7_000.0, (TimeSyncManager.getSyncedTimeMillis() - System.currentTimeMillis()).toDouble(), 200.0)
    }
}
