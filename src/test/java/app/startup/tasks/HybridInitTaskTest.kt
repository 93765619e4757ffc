package app.startup.tasks

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.Button
import app.config2.GlobalConfig
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.android.router.service.IRouterService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import service.ServiceLocator
import java.time.Duration

/** The web container as the main screen's plan sets it up: a page on the app's hosts, its bridges as the page calls them, and its file input. */
@RunWith(RobolectricTestRunner::class)
class HybridInitTaskTest {

    private val host get() = Uri.parse(GlobalConfig.getFoodDriverUrl()).host

    /** The page a route request opened, created as the system would from its intent. */
    private fun pageOf(opened: Intent): HybridActivity {
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(opened.component!!.className) as Class<HybridActivity>, opened)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    private fun openPage(path: String): HybridActivity {
        ServiceHolder.run()
        HybridInitTask.run()
        assertTrue(ServiceLocator.get(IRouterService::class.java)!!.build("/main/hybrid").putString("url", "https://$host$path").build())
        return pageOf(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aPageOnTheAppsHostReachesTheAppsBridgesAndItsFileInputPicksThroughTheSystemPicker() {
        val page = openPage("/help")
        assertTrue(page.hasModule("getDeviceInfo") && page.hasModule("didTapBack"))

        val web = page.mWebView!!
        var picked: Array<Uri>? = null
        assertTrue(shadowOf(web).webChromeClient!!.onShowFileChooser(web, ValueCallback { picked = it }, null))
        val pick = shadowOf(page).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val file = Uri.parse("content://files/receipt.pdf")
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(file))
        assertArrayEquals(arrayOf(file), picked)
    }

    @Test
    fun aPageNavigatesToTheNextPageUnderTheTitleItNamesAndClosesItself() {
        val page = openPage("/help")
        val web = page.mWebView!!

        web.dispatch("""{"module":"navigate","callbackId":"3","data":{"url":"https://$host/faq","popSelf":1,"navbar":{"title":"FAQ","leftItemType":2}}}""")
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"callbackId\":\"3\""))
        assertTrue(page.isFinishing)
        val next = shadowOf(page).nextStartedActivityForResult
        assertEquals(2954, next.requestCode)
        val faq = pageOf(next.intent)
        assertEquals("https://$host/faq", shadowOf(faq.mWebView!!).lastLoadedUrl)
        assertEquals("FAQ", faq.mTitleBar!!.toolbar!!.title)

        web.dispatch("""{"module":"navigate","callbackId":"4","data":{}}""")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("url is required"))
    }

    private fun findButton(view: View, text: String): Button? = when {
        view is Button && view.text == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findButton(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun aPageAsksForAPopUpAndHearsWhichButtonWasPressed() {
        val web = openPage("/help").mWebView!!

        web.dispatch("""{"module":"showPopup","callbackId":"5","data":{"popUp":{"title":"Leave?","message":"Unsaved","okText":"Leave","cancelText":"Stay"}}}""")
        var dialog: Dialog? = null
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            if (dialog != null) break
            Thread.sleep(5)
        }
        findButton(dialog!!.window!!.decorView, "Leave")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val answer = shadowOf(web).lastEvaluatedJavascript
        assertTrue(answer, answer.contains("\"callbackId\":\"5\"") && answer.contains("\"buttonClicked\":0"))
    }
}
