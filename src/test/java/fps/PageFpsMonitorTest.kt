package fps

import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.shopeetracker.ShopeeTracker
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.routes.TrackingRoutes
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class PageFpsMonitorTest {

    /** The frame-rate records that reached the APMS route. */
    private fun fpsReports(): List<JsonObject> = TrackingRoutes.batches(5)
        .flatMap { batch -> batch.getAsJsonArray("events").map { String(Base64.getDecoder().decode(it.asString)) } }
        .map { JsonParser.parseString(it).asJsonObject }
        .filter { it.get("task")?.asString == "FPS" }
        .map { it.getAsJsonObject("data") }

    @Test
    fun aPagesFramesAreReportedToTheApmServerWhenItPauses() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        Screens.settle(500)
        splash.pause()

        assertTrue("no frame-rate record of the splash screen on the server", Screens.settle(15_000) {
            ShopeeTracker.getInstance().schedule(true)
            fpsReports().any { it.get("page").asString == "SplashActivity" && it.get("frames").asLong > 0 }
        })
    }
}
