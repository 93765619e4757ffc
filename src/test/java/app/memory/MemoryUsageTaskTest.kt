package app.memory

import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.luban.module.memory.business.TriggerType
import com.dalveren.shopeetracker.ShopeeTracker
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.routes.TrackingRoutes

/**
 * Opens the splash screen, waits past the memory task's start delay, then pauses and stops the
 * screen. It then waits for a memory window at the tracking server whose trigger is a page switch
 * or entering background and whose base size is positive.
 */
@RunWith(RobolectricTestRunner::class)
class MemoryUsageTaskTest {

    /** The memory windows that reached the APMS route. */
    private fun memoryWindows(): List<JsonObject> = TrackingRoutes.apmsData("MEMORY")

    @Test
    fun theWindowOfTheFirstScreenIsReportedWhenTheDriverLeavesIt() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The memory task that the start ran opens its first window after its start delay (3 s).
        Screens.settle(4_000)
        splash.pause().stop()

        val leaving = listOf(TriggerType.PAGE_SWITCH.ordinal, TriggerType.ENTER_BACKGROUND.ordinal)
        assertTrue("no memory window on the server", Screens.settle(10_000) {
            // Forces the tracker to send what it holds on each poll, so the window can reach the
            // server within the 10 s limit.
            ShopeeTracker.getInstance().schedule(true)
            memoryWindows().any { it.get("trigger").asInt in leaving && it.get("base_kb").asInt > 0 }
        })
    }
}
