/*
 * Sends requests through the app's network client with the remote config's page id switch on or
 * off, then checks the headers the test driver server received. With the switch on and a page
 * shown, an order action request carries the anti-fraud headers. It also carries a page id built
 * from the page and the request's timestamp. Without the switch, a plain request carries neither.
 */
package network.interceptor

import app.config2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.home.CheckInRun
import com.dalveren.foody.driver.splash.SplashActivity
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.DriverServer
import service.ServiceLocator

/** The headers that the app's own client adds to the requests its pages send. */
@RunWith(RobolectricTestRunner::class)
class PageIdHeaderInterceptorTest {

    @Test
    fun anOrderActionSentWhileAPageIsShownCarriesTheAntiFraudHeadersAndThatPagesId() {
        // Shows SplashActivity, so there is a current page for the id.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The config with enable_page_id set holds only inside this block.
        CheckInRun.withAppConfig(JsonObject().apply { addProperty("enable_page_id", true) }) {
            val path = "/api/driver/driver-deliveries/7/action/pickup"
            // The test sets the timestamp header itself, so the expected page id is fixed.
            val request = Request.Builder().url(GlobalConfig.foodyBaseUrl + path.removePrefix("/"))
                .header("X-SF-Timestamp", "1700000000000")
                .post(RequestBody.create(MediaType.parse("application/json"), "{}"))
                .build()
            ServiceLocator.getService(INetworkService::class.java)!!.execute(request)?.close()

            val sent = DriverServer.received.last { it.path == path }
            assertEquals("4", sent.header("X-SF-Platform"))
            // The page id is the page's class name, an underscore, then the X-SF-Timestamp header:
            // SplashActivity_1700000000000.
            assertEquals("SplashActivity_1700000000000", sent.header("X-SF-Page-ID"))
            assertEquals("1", sent.header("X-SF-App-State"))
        }
    }

    @Test
    fun withoutTheConfigsSwitchRequestsGoOutWithoutAPageId() {
        val path = "/api/driver/notices"
        // No page is started and the switch is off; the path is not an order action either, so
        // neither the page id nor the platform header is expected.
        ServiceLocator.getService(INetworkService::class.java)!!.doGet(GlobalConfig.foodyBaseUrl + path.removePrefix("/"))?.close()

        val sent = DriverServer.received.last { it.path == path }
        assertNull(sent.header("X-SF-Page-ID"))
        assertNull(sent.header("X-SF-Platform"))
    }
}
