/*
 * Exercises DriverHybridActivity with a WebConfig registered in setUp. Only the host pages.example
 * passes the URL check, and DeviceInfoBridgeModule is the only bridge. Pages are opened through
 * the intent's "url" extra. The tests cover loading and title, a bridge call sent to the web view
 * and answered through evaluated JavaScript, refusal on another host, and the error view with
 * retry.
 */
package com.dalveren.android.hybrid

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.foreground.AppContextHolder
import app.hybrid.bridge.DeviceInfoBridgeModule
import bridge.BridgeHandler
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import hybrid.config.BridgeFactory
import hybrid.config.UrlChecker
import hybrid.config.WebConfig
import hybridcore.InterceptorRegistry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HybridActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Clears the application kept by the holder from an earlier test in the same JVM, then
        // init stores this test's application.
        AppContextHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(AppContextHolder, null)
        AppContextHolder.init(app)
        InterceptorRegistry.register(WebConfig.Builder()
            .withUrlChecker(object : UrlChecker {
                override fun isAllowed(url: String) = android.net.Uri.parse(url).host == "pages.example"
            })
            .withBridgeFactory(object : BridgeFactory {
                override fun createBridges(context: Context): List<BridgeHandler<*, *>> = listOf(DeviceInfoBridgeModule(context))
            })
            .build())
    }

    private fun open(url: String): DriverHybridActivity {
        val controller = Robolectric.buildActivity(
            DriverHybridActivity::class.java,
            Intent(app, DriverHybridActivity::class.java).putExtra("url", url),
        )
        // An AppCompat theme is set on the activity before setup creates its views.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    @Test
    fun aPageLoadsItsUrlUnderItsTitleAndReachesTheBridgeModules() {
        val page = open("https://pages.example/help?tt=Help")
        val web = page.mWebView!!

        assertEquals("https://pages.example/help?tt=Help", shadowOf(web).lastLoadedUrl)
        // The title comes from the tt query parameter: ?tt=Help gives "Help".
        assertEquals("Help", page.mTitleBar!!.toolbar!!.title)
        assertTrue(page.hasModule("getDeviceInfo"))

        // A bridge message names a module and a callbackId. After the looper idles, the answer
        // appears as evaluated JavaScript carrying that id.
        web.dispatch("""{"module":"getDeviceInfo","callbackId":"7"}""")
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val answer = shadowOf(web).lastEvaluatedJavascript
        // The script is passed as the failure message, so a failed check shows what the page
        // received.
        assertTrue(answer, answer.contains("\"callbackId\":\"7\"") && answer.contains("deviceinfo_LF"))
    }

    @Test
    fun aPageOnAHostThatIsNotAllowedCannotCallTheBridge() {
        val web = open("https://other.example/").mWebView!!

        web.dispatch("""{"module":"getDeviceInfo","callbackId":"1"}""")
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // Null means no JavaScript was evaluated at all: the call never reached a module.
        assertNull(shadowOf(web).lastEvaluatedJavascript)
    }

    @Test
    fun aPageThatFailsToLoadShowsTheErrorViewUntilRetryLoadsItAgain() {
        val page = open("https://pages.example/help?e=2")
        val error = page.getHybridErrorView()!!.view!!

        // The error callback is called directly, since the shadow web view does not load anything.
        page.onReceivedError(page.mWebView, -6, "refused", "https://pages.example/help")
        assertEquals(android.view.View.VISIBLE, error.visibility)

        (error as android.view.ViewGroup).getChildAt(1).performClick()
        // Clicking the error view's second child, used as retry, must hide the view again.
        assertEquals(android.view.View.GONE, error.visibility)
    }
}
