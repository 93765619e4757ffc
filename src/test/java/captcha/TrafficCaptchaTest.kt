package captcha

import android.net.Uri
import app.config2.GlobalConfig
import captchaprovider.CaptchaProvider
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.home.Screens.nextStarted
import com.dalveren.foody.driver.splash.SplashActivity
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.DriverServer
import server.routes.SecurityRoutes
import service.ServiceLocator

/** The server holds a call back for a traffic check: the app's client opens the captcha page, and once the driver
 *  passes it the call goes out again and gets its answer. */
@RunWith(RobolectricTestRunner::class)
class TrafficCaptchaTest {

    @Test
    fun aCallTheServerHoldsBackOpensTheCaptchaAndIsSentAgainOnceItIsPassed() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val target = "/api/driver/configs?platform=77"
        SecurityRoutes.checkTraffic(target)
        val answer = AtomicReference<Response?>()
        val call = thread {
            answer.set(ServiceLocator.getService(INetworkService::class.java)!!.doGet(GlobalConfig.foodyBaseUrl.trimEnd('/') + target))
        }

        var page = nextStarted()
        while (page != null && page.component?.className != HybridActivity::class.java.name) page = nextStarted()
        val url = Uri.parse(page!!.getStringExtra("url"))
        assertTrue(url.toString(), CaptchaManager.isTrafficUri(url))
        assertEquals("tc" + DriverServer.received.indexOfFirst { it.request.path == target }, url.getQueryParameter("anti_bot_tracking_id"))

        assertTrue(CaptchaManager.handleVerifyResult(null, url, """{"status":3,"af_certificate":"cert-1"}"""))
        call.join(10_000)
        assertEquals(200, answer.get()!!.code())
        assertEquals(2, DriverServer.received.count { it.request.path == target })
        assertEquals("cert-1", CaptchaProvider.getToken())
    }
}
