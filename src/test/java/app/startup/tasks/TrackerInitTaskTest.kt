package app.startup.tasks

import analytics.event.EventFactory
import com.dalveren.shopeetracker.ShopeeTracker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.routes.TrackingRoutes

@RunWith(RobolectricTestRunner::class)
// A sandbox of their own, whose start no other test stops the server of: what the start set up keeps reaching it.
@Config(instrumentedPackages = ["app.abtest2"])
class TrackerInitTaskTest {

    @Test
    fun theStartedTrackerSendsTheInstallAndAPageEventToTheTrackingServer() {
        runBlocking { EventFactory.createPageEvent("home", "menu", "button", "from_the_start", null).await() }

        val end = System.currentTimeMillis() + 10_000
        fun sent(operation: String) = TrackingRoutes.events(6).any { it.get("operation")?.asString == operation }
        // The first start on this device also logs the install.
        while (!sent("from_the_start") || !sent("action_install")) {
            assertTrue("no page or install event on the server", System.currentTimeMillis() < end)
            ShopeeTracker.getInstance().schedule(true)
            Thread.sleep(50)
        }
        val event = TrackingRoutes.events(6).last { it.get("operation")?.asString == "from_the_start" }
        assertEquals("home", event.get("page_type").asString)
    }
}
