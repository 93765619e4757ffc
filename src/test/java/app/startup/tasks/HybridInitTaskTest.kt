package app.startup.tasks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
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
import service.ServiceLocator

/** The web container as the main screen's plan sets it up: a page on the app's hosts, its bridges and its file input. */
@RunWith(RobolectricTestRunner::class)
class HybridInitTaskTest {

    @Test
    fun aPageOnTheAppsHostReachesTheAppsBridgesAndItsFileInputPicksThroughTheSystemPicker() {
        ServiceHolder.run()
        HybridInitTask.run()
        val host = Uri.parse(GlobalConfig.getFoodDriverUrl()).host
        assertTrue(ServiceLocator.get(IRouterService::class.java)!!.build("/main/hybrid").putString("url", "https://$host/help").build())
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(opened.component!!.className) as Class<HybridActivity>, opened)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val page = controller.setup().get()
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
}
