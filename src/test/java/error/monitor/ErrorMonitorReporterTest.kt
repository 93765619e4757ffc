/*
 * Signs a driver in through LoginServiceHelper, then polls the tracking server's events for a
 * DRIVER_BIZ_TOB_LOGIN record.
 */
package error.monitor

import app.login.LoginServiceHelper
import com.dalveren.shopeetracker.ShopeeTracker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.routes.TrackingRoutes

@RunWith(RobolectricTestRunner::class)
class ErrorMonitorReporterTest {

    /** A driver's sign-in reaches the login listener the init plan registered, which reports it as a monitor event. */
    @Test
    fun aSignInIsReportedToTheApmServerAsALoginMonitorEvent() {
        assertTrue(runBlocking { LoginServiceHelper.performLogin() }.isSuccess)

        // Each round forces the tracker to upload and sleeps 50 ms; the assertion fails once 10 s
        // have passed.
        val end = System.currentTimeMillis() + 10_000
        while (TrackingRoutes.events(3).none { "DRIVER_BIZ_TOB_LOGIN" in it.toString() }) {
            assertTrue("no login monitor event on the server", System.currentTimeMillis() < end)
            ShopeeTracker.getInstance().schedule(true)
            Thread.sleep(50)
        }
    }
}
