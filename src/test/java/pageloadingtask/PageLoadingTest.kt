/*
 * Checks that the page-loading monitor records the splash screen's load with a sampled screenshot,
 * and that the record reaches the tracking server's APMS route. A nested application writes the
 * stored config before the app starts, so startup already reads the monitor as switched on. The
 * test then starts the splash activity and polls for up to 20 seconds. Each poll calls the
 * tracker's schedule and then searches the route's records for one whose page_id is
 * SplashActivity.
 */
package pageloadingtask

import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.th.StartApp
import com.dalveren.shopeetracker.ShopeeTracker
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.routes.TrackingRoutes

@RunWith(RobolectricTestRunner::class)
@Config(application = PageLoadingTest.PageLoadingOnApp::class)
class PageLoadingTest {

    /** The app, started with the config that an earlier run stored turning the page-loading monitor on. */
    class PageLoadingOnApp : StartApp() {
        override fun onCreate() {
            // The config is written before super.onCreate so the app's start already sees both
            // toggles. commit, unlike apply, finishes the write before it returns.
            getSharedPreferences("App_Config", MODE_PRIVATE).edit()
                .putString("Config_Json_String", """{"luban_apms_toggle":{"page_loading":true,"page_loading_screenshot":true}}""")
                .commit()
            super.onCreate()
        }
    }

    /** The page-loading records that reached the APMS route. */
    private fun pageLoads(): List<JsonObject> = TrackingRoutes.apmsData("PAGE_LOADING")

    @Test
    fun theFirstScreensLoadIsDetectedAndReachesTheApmServer() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue("no page-loading record on the server", Screens.settle(20_000) {
            // Runs inside the polled condition, so schedule is called again on every poll rather
            // than once.
            ShopeeTracker.getInstance().schedule(true)
            pageLoads().any { it.get("page_id").asString == "SplashActivity" && it.get("screenshot_is_sampled").asBoolean }
        })
    }
}
