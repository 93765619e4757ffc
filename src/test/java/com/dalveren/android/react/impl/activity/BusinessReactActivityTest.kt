/*
 * Runs BusinessReactActivity under Robolectric against a ReactInstanceManager that each test
 * builds and installs in ReactSDK as the main runtime; the app's own runtime is put back
 * afterwards. One test opens a page by module name, checks its ReactRootView, sends the mount
 * broadcast and expects the ready and hidden JS events in that order. The other opens a page for
 * an app name that is not installed and expects the page to finish.
 */
package com.dalveren.android.react.impl.activity

import android.app.Application
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import app.foreground.AppContextHolder
import com.dalveren.react.activity.BaseRealReactActivity
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BusinessReactActivityTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var host: ReactInstanceManager

    /** The app's own React runtime, which this test's host replaces while it runs. */
    private val appRuntime = ReactSDK.getReactRuntime("main")

    @After
    fun restoreTheAppsRuntime() {
        // appRuntime was read when the test object was built, before setUp installed the test's
        // runtime; when there was none, nothing is reinstalled.
        appRuntime?.let { ReactSDK.install(it) }
    }

    @Before
    fun setUp() {
        // The holder's private application field is cleared by reflection, so init sets it from
        // this test's application rather than finding one set before.
        AppContextHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(AppContextHolder, null)
        AppContextHolder.init(app)
        host = ReactInstanceManager.builder().setApplication(app).build()
        ReactSDK.install(ReactRuntime(AppRecord("main", 1, "assets://rn/main"), host))
    }

    /**
     * The theme goes onto the created activity before setup, so its layout is inflated under an
     * AppCompat theme.
     */
    private fun open(extras: Intent.() -> Unit) = Robolectric.buildActivity(
        BusinessReactActivity::class.java,
        Intent(app, BusinessReactActivity::class.java).apply(extras),
    ).also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }

    @Test
    fun aPageShowsItsComponentAndTellsJsWhenItIsReadyAndWhenItIsHidden() {
        val controller = open { putExtra(BaseRealReactActivity.EXTRA_MODULE_NAME, "@shopee-rn/main/WALLET") }.setup()
        val page = controller.get()
        val events = mutableListOf<String>()
        val js = host.currentReactContext!!.catalystInstance
        // Each listener stores the string "name payload", which the last two asserts split at the
        // first space.
        listOf("pageBecameReady", "pageBecameHidden").forEach { name -> js.addJSEventListener(name) { events += "$name $it" } }

        val root = page.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ReactRootView
        assertEquals("@shopee-rn/main/WALLET", root.jsModuleName)
        // The broadcast carries the page's own reactTag, which must match the reactTag in the
        // pageBecameReady payload.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("PAGE_DID_MOUNT").putExtra("EXTRA_REACT_TAG", page.reactTag))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        controller.pause().stop()
        // Idling for a second also runs main-looper work that was posted with a delay, before the
        // events are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(listOf("pageBecameReady", "pageBecameHidden"), events.map { it.substringBefore(" ") })
        assertEquals(page.reactTag, JsonParser.parseString(events[0].substringAfter(" ")).asJsonObject.get("reactTag").asInt)
    }

    @Test
    fun aPageOfAnAppThatIsNotInstalledCloses() {
        val page = open { putExtra(BaseRealReactActivity.EXTRA_APP_NAME, "missing") }.setup().get()

        assertTrue(page.isFinishing)
    }
}
