/*
 * Tests the web container pages. openPage runs ServiceHolder and HybridInitTask, asks the router
 * service to open "/main/hybrid" with a url, and builds the activity the request started. The
 * tests then drive a page by checking its registered bridge modules, answering its file chooser,
 * dispatching JSON bridge messages and advancing the main looper so the answers are evaluated as
 * JavaScript. The last test checks that a page on the mock server's URL gets answers and a page on
 * an unrelated host does not.
 */
package app.startup.tasks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.ValueCallback
import app.config2.GlobalConfig
import appconfig.AppConfigHolder
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.router.service.IRouterService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import service.ServiceLocator
import java.time.Duration

/** The web container as the main screen's plan sets it up: a page on the app's hosts, its bridges and its file input. */
@RunWith(RobolectricTestRunner::class)
class HybridInitTaskTest {

    /** A host of the config's web packages, the hosts whose pages may call the app's bridges. */
    private val host get() = AppConfigHolder.getConfig().acSapDomainList.first()

    /** The page a route request opened, created as the system would from its intent. */
    private fun pageOf(opened: Intent): HybridActivity {
        // The activity class is named by the intent's component, so the cast to HybridActivity
        // cannot be checked.
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(opened.component!!.className) as Class<HybridActivity>, opened)
        // The theme is applied to the created activity before setup, so onCreate and its inflation
        // run with the AppCompat NoActionBar theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    private fun openPage(path: String, url: String = "https://$host$path"): HybridActivity {
        // Both tasks run before the router service is fetched from ServiceLocator, and the !!
        // below fails if that service is not registered.
        ServiceHolder.run()
        HybridInitTask.run()
        // build() must report that the route was handled; the page it started is then read from
        // the application shadow.
        assertTrue(ServiceLocator.get(IRouterService::class.java)!!.build("/main/hybrid").putString("url", url).build())
        return pageOf(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aPageOnTheAppsHostReachesTheAppsBridgesAndItsFileInputPicksThroughTheSystemPicker() {
        val page = openPage("/help")
        // Both bridge modules must be registered on a page of the app's own host.
        assertTrue(page.hasModule("getDeviceInfo") && page.hasModule("didTapBack"))

        val web = page.mWebView!!
        var picked: Array<Uri>? = null
        // true means the page took on the chooser. The callback stores whatever URIs come back in
        // picked.
        assertTrue(shadowOf(web).webChromeClient!!.onShowFileChooser(web, ValueCallback { picked = it }, null))
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val file = Uri.parse("content://files/receipt.pdf")
        // A RESULT_OK result carrying one data URI must reach the callback as a one-element array.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(file))
        assertArrayEquals(arrayOf(file), picked)
    }

    @Test
    fun aPageNavigatesToTheNextPageUnderTheTitleItNamesAndClosesItself() {
        val page = openPage("/help")
        val web = page.mWebView!!

        // The clock moves a few frames: the layout pass the navigation asks for runs, then the answer queued behind it.
        web.dispatch("""{"module":"navigate","callbackId":"3","data":{"url":"https://$host/faq","popSelf":1,"navbar":{"title":"FAQ","leftItemType":2}}}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

        // The answer is matched to the request by its callbackId, here "3".
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"callbackId\":\"3\""))
        // popSelf 1 makes the current page finish once the next one has started.
        assertTrue(page.isFinishing)
        val next = shadowOf(page).nextStartedActivityForResult
        assertEquals(2954, next.requestCode)
        // The started intent is built into a second page, which must load the requested url and
        // show the navbar title "FAQ".
        val faq = pageOf(next.intent)
        assertEquals("https://$host/faq", shadowOf(faq.mWebView!!).lastLoadedUrl)
        assertEquals("FAQ", faq.mTitleBar!!.toolbar!!.title)

        // Empty data has no url, so the answer evaluated on the page carries the "url is required"
        // message.
        web.dispatch("""{"module":"navigate","callbackId":"4","data":{}}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("url is required"))
    }

    @Test
    fun aPageOfTheServerTheStartPointsAtReachesTheBridgesAndAPageOnAnotherHostDoesNot() {
        // The path is empty because the url is given in full: the mock server URL followed by
        // "help".
        val page = openPage("", GlobalConfig.getUrlMock() + "help")
        val web = page.mWebView!!
        web.dispatch("""{"module":"getDeviceInfo","callbackId":"7","data":{}}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"callbackId\":\"7\""))

        // After the page loads an unrelated host, the same module call gets no answer for
        // callbackId "8".
        web.loadUrl("https://pages.elsewhere.example/help")
        web.dispatch("""{"module":"getDeviceInfo","callbackId":"8","data":{}}""")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertFalse(shadowOf(web).lastEvaluatedJavascript.contains("\"callbackId\":\"8\""))
    }
}
