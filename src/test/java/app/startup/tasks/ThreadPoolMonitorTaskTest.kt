/*
 * Starts the app as a driver who is already signed in, with a stored config that turns the
 * thread-pool monitor on, then polls the tracking server for the report on the API pool.
 * SignedInApp writes the session and the config into shared preferences before it calls
 * super.onCreate, so the start reads both. The test loop makes the tracker send its queued events
 * every 50 ms and gives up after 10 s.
 */
package app.startup.tasks

import com.dalveren.foody.driver.th.StartApp
import com.dalveren.shopeetracker.ShopeeTracker
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.routes.TrackingRoutes
import signin.SignInService

@RunWith(RobolectricTestRunner::class)
@Config(application = ThreadPoolMonitorTaskTest.SignedInApp::class)
class ThreadPoolMonitorTaskTest {

    /**
     * The app started again after a run in which a driver signed in through the sign-in service and the stored config
     * turned the thread-pool monitor on for drivers whose id ends with the last digit of theirs.
     */
    class SignedInApp : StartApp() {
        override fun onCreate() {
            // The client id returned by connect is used both for the exchange and in the stored
            // session.
            val clientId = SignInService.connect("pool-monitor-device")
            val grant = SignInService.exchange(clientId, SignInService.signIn())
            // commit writes synchronously, so the session is in place before super.onCreate runs.
            getSharedPreferences("login_session", MODE_PRIVATE).edit().putString(
                "session",
                """{"client_id": "$clientId", "token": "${grant.token}", "uid": ${grant.uid},
                   "driver_id": "${grant.driverId}", "tob_login_time": ${System.currentTimeMillis()}}"""
            ).commit()
            getSharedPreferences("App_Config", MODE_PRIVATE).edit().putString(
                "Config_Json_String",
                """{"thread_pool_monitor": {"monitor_interval_millis": 20, "sample_end_code": ${grant.uid % 10}, "report_boussole": true,
                   "report_interval_millis": 200, "top_avg_time_data_percent": 50, "overtime_monitor_switch": true,
                   "overtime_millis": 100, "overtime_sample_end_code": 0}}"""
            ).commit()
            // Called only after both preference writes have committed.
            super.onCreate()
        }
    }

    @Test
    fun theApiPoolsWaitsAreReportedAsTimedEvents() {
        val end = System.currentTimeMillis() + 10_000
        // Keeps looping until the events returned for 3 include one with type 1701 whose payload
        // data has code 80700002 and msg "apiThreadPool". Each round checks the deadline, calls
        // the tracker's schedule(true) and sleeps 50 ms.
        while (TrackingRoutes.events(3).none {
                it.get("type")?.asInt == 1701 && it.getAsJsonObject("payload").getAsJsonObject("data").let { data ->
                    data.get("code").asInt == 80700002 && data.get("msg").asString == "apiThreadPool"
                }
            }) {
            assertTrue("no thread-pool report on the server", System.currentTimeMillis() < end)
            ShopeeTracker.getInstance().schedule(true)
            Thread.sleep(50)
        }
    }
}
