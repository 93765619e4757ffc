package tasks

import android.app.Application
import android.os.Looper
import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import com.dalveren.shpssdk.network2.RequestManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdk.SdkBridge
import server.DriverServer
import server.routes.SecurityRoutes
import service.ServiceLocator

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SafetyInitTaskTest {

    @After
    fun tearDown() = DriverServer.stop()

    @Test
    fun startsTheSdkWhichReportsTheDeviceAndShowsTheServersRiskToken() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        GlobalConfig.setUrlMock(DriverServer.start())

        SafetyInitTask().run()
        // The SDK lives as long as the process: point it at this test's server.
        RequestManager.getInstance().setHost(SafetyInitTask.sdkHost())
        com.dalveren.shpssdk.util.RiskTokenManager2.getInstance().requestFetch(1)

        val bridge = ServiceLocator.get(SdkBridge::class.java)!!
        val end = System.currentTimeMillis() + 15_000
        while (SecurityRoutes.reports().isEmpty() || bridge.getRiskToken2(app) != SecurityRoutes.reports().last().token) {
            assertTrue("no risk token from the server", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val report = SecurityRoutes.reports().last().events
        // The SDK's own facts are always in the report: its install state and the check results.
        assertEquals("1001", report.get("4215").asString)
        assertTrue(report.has("4407"))
        assertTrue(bridge.isInitialised(app))
    }
}
