package fps

import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.shopeetracker.ShopeeTracker
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.routes.TrackingRoutes

@RunWith(RobolectricTestRunner::class)
class PageFpsMonitorTest {

    /** The frame-rate records that reached the APMS route. */
    private fun fpsReports(): List<JsonObject> = TrackingRoutes.apmsData("FPS")

    @Test
    fun aPagesFramesAreReportedToTheApmServerWhenItPauses() {
        // The monitor measures once the start's refresh-rate detection (on its own thread) has a rate.
        assertTrue(Screens.settle(15_000) { RefreshRateMonitor.isValidRate() })
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Paused once the monitor has counted frames of the page (under load that takes longer than any fixed wait).
        assertTrue(Screens.settle(15_000) { PageFpsMonitor.getFrameTracker().hasValidData() })
        splash.pause()

        assertTrue("no frame-rate record of the splash screen on the server", Screens.settle(15_000) {
            ShopeeTracker.getInstance().schedule(true)
            fpsReports().any { it.get("page").asString == "SplashActivity" && it.get("frames").asLong > 0 }
        })
    }
}
