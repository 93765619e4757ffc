package captcha

import android.net.Uri
import android.webkit.WebView
import app.config2.GlobalConfig
import captchaprovider.CaptchaProvider
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.Session
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import hybridcore.InterceptorRegistry
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.DriverServer
import server.routes.SecurityRoutes
import service.ServiceLocator

/** The server holds a call back for a traffic check: the app's client opens the captcha page in the web container
 *  (whose bridges the main screen's plan sets up), and the page's result, handed to the app through the page's
 *  bridge, sends the call again or ends it; leaving the page or failing the check leaves the main screen up. */
@RunWith(RobolectricTestRunner::class)
class TrafficCaptchaTest {
    @get:Rule
    val session = Session()
    private val answer = AtomicReference<Response?>()
    private lateinit var call: Thread
    private lateinit var main: MainActivity

    @Test
    fun aCallTheServerHoldsBackOpensTheCaptchaAndIsSentAgainOnceItIsPassed() {
        val target = "/api/driver/configs?platform=77"
        val page = flaggedCallOpensCaptcha(target)
        val url = page.url!!
        assertTrue(url.toString(), CaptchaManager.isTrafficUri(url))
        assertEquals("tc" + DriverServer.received.indexOfFirst { it.request.path == target }, url.getQueryParameter("anti_bot_tracking_id"))

        val result = check(url, codeOn(url))
        post(page, "popWebView", JsonObject().apply { addProperty("data", result) })
        assertTrue(Screens.settle { page.isFinishing })
        call.join(10_000)
        assertEquals(200, answer.get()!!.code())
        val certificate = JsonParser.parseString(result).asJsonObject.get("af_certificate").asString
        val sent = DriverServer.received.filter { it.request.path == target }
        assertEquals(2, sent.size)
        assertTrue(sent[1].header("Cookie").orEmpty().contains(certificate))
        assertEquals(certificate, CaptchaProvider.getToken())
    }

    @Test
    fun leavingTheCaptchaPageEndsTheHeldCallWithItsFailureAndLeavesTheMainScreenUp() {
        val target = "/api/driver/configs?platform=78"
        val page = flaggedCallOpensCaptcha(target)

        post(page, "didTapBack", null)
        assertTrue(Screens.settle { page.isFinishing })
        heldCallEndedWithItsFailure(target)
    }

    @Test
    fun aFailedCheckEndsTheHeldCallWithItsFailureAndTheNextFlaggedCallOpensANewCaptcha() {
        val target = "/api/driver/configs?platform=79"
        val page = flaggedCallOpensCaptcha(target)
        val url = page.url!!
        val wrong = "%04d".format((codeOn(url).toInt() + 1) % 10_000)

        val result = check(url, wrong)
        assertEquals(SecurityRoutes.CHECK_FAILED, JsonParser.parseString(result).asJsonObject.get("status").asInt)
        post(page, "popWebView", JsonObject().apply { addProperty("data", result) })
        assertTrue(Screens.settle { page.isFinishing })
        assertEquals("", CaptchaProvider.getToken())
        heldCallEndedWithItsFailure(target)

        val next = flaggedCallOpensCaptcha("/api/driver/configs?platform=80")
        assertTrue(next !== page)
        post(next, "popWebView", JsonObject().apply { addProperty("data", check(next.url!!, codeOn(next.url!!))) })
        assertTrue(Screens.settle { next.isFinishing })
        call.join(10_000)
        assertEquals(200, answer.get()!!.code())
    }

    /** From the main screen (opened once a test), a call to [target], which the server flags, opens the captcha page; returns the page. */
    private fun flaggedCallOpensCaptcha(target: String): HybridActivity {
        if (!::main.isInitialized) {
            main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            Screens.settle(10_000) { InterceptorRegistry.filePickerFactory() != null }
        }
        Screens.clearStarted()
        SecurityRoutes.checkTraffic(target)
        call = thread(isDaemon = true) {
            answer.set(ServiceLocator.getService(INetworkService::class.java)!!.doGet(GlobalConfig.foodyBaseUrl.trimEnd('/') + target))
        }
        val controller = Robolectric.buildActivity(HybridActivity::class.java, Session.awaitStarted(HybridActivity::class.java))
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    /** The held call to [target] returned its failure without being sent again, and the main screen is still up. */
    private fun heldCallEndedWithItsFailure(target: String) {
        call.join(10_000)
        assertFalse(call.isAlive)
        assertNull(answer.get())
        assertEquals(1, DriverServer.received.count { it.request.path == target })
        assertFalse(main.isFinishing)
    }

    /** The code the captcha page at [url] shows. */
    private fun codeOn(url: Uri): String {
        val html = OkHttpClient().newCall(Request.Builder().url(url.toString()).build()).execute().use { it.body()!!.string() }
        return Regex("id=\"code\">(\\d+)<").find(html)!!.groupValues[1]
    }

    /** What the page's script does with the code typed in: asks the server, whose result (a JSON text) it hands on. */
    private fun check(url: Uri, typed: String): String {
        val body = JsonObject().apply { addProperty("tracking_id", url.getQueryParameter("anti_bot_tracking_id")); addProperty("answer", typed) }
        val request = Request.Builder().url(DriverServer.start() + "verify/traffic/check")
            .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()
        return OkHttpClient().newCall(request).execute().use { it.body()!!.string() }
    }

    /** What the page's script does: JSBridge.postMessage(message). */
    private fun post(page: HybridActivity, module: String, data: JsonObject?) {
        val message = JsonObject().apply {
            addProperty("module", module)
            addProperty("callbackId", module)
            data?.let { add("data", it) }
        }
        val bridge = shadowOf(page.mWebView as WebView).getJavascriptInterface("JSBridge")
        bridge.javaClass.getMethod("postMessage", String::class.java).apply { isAccessible = true }.invoke(bridge, message.toString())
    }
}
