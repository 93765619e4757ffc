/*
 * Runs the app as a debuggable build with the driver signed in through the Session rule. The test
 * starts the prefetch and waits until the deliveries request's cache key is in the PrefetchCache.
 * It then opens the debug menu through the router path "/driver/debug", clicks its prefetch entry,
 * and builds the history page from the intent the menu started. Finally it checks that the list
 * has rows and that the URL filter narrows them.
 */
package com.dalveren.foody.prefetch.debug

import android.content.pm.ApplicationInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.init.ApiPrefetchInitTask
import app.init.PrefetchInitTask
import app.startup.tasks.ServiceHolder
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.test.DriverDebugActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.th.StartApp
import driver.prefetch.PrefetchRequests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import prefetch.cache.PrefetchCache
import service.ServiceLocator

/** In a debug build the prefetch's requests are recorded, and the debug menu's prefetch entry lists them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefetchHistoryActivityTest.DebugBuild::class)
class PrefetchHistoryActivityTest {
    /** The app as a debug build starts: debuggable. */
    class DebugBuild : StartApp() {
        override fun onCreate() {
            // The flag is set before super.onCreate, so everything that reads it during the app's
            // start sees a debuggable app.
            applicationInfo.flags = applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
            super.onCreate()
        }
    }

    @get:Rule
    val session = Session()

    @Test
    fun thePrefetchedRequestsAreListedAndTheUrlFilterNarrowsThem() {
        ApiPrefetchInitTask.run()
        PrefetchInitTask.start()
        val deliveries = with(PrefetchRequests) { PrefetchRequests.driverDeliveries }
        // While cacheKey is null, the let yields null and the comparison with true is false, so
        // the wait continues.
        assertTrue(Screens.settle(10_000) { deliveries.cacheKey?.let { it in PrefetchCache } == true })

        // The router looked up below must be registered; the !! fails the test if it is not.
        ServiceHolder.run()
        // Emptied so nextStarted returns the intent that routing to the debug path starts.
        Screens.clearStarted()
        ServiceLocator.get(IRouterService::class.java)!!.build("/driver/debug").build()
        val menu = Robolectric.buildActivity(DriverDebugActivity::class.java, Screens.nextStarted()).setup().get()
        menu.findViewById<View>(R.id.btn_prefetch_debug).performClick()
        // The prefetch entry's intent is taken from the menu activity's own queue of started
        // activities.
        val history = Robolectric.buildActivity(PrefetchHistoryActivity::class.java, shadowOf(menu).nextStartedActivity).setup().get()
        val rows = history.findViewById<RecyclerView>(R.id.recyclerView)
        val status = history.findViewById<TextView>(R.id.tvFilterStatus)
        // The filter status text is the failure message, so a failed check shows the page's state.
        assertTrue(status.text.toString(), rows.adapter!!.itemCount > 0)

        history.findViewById<EditText>(R.id.etUrlFilter).setText("driver-deliveries")
        // No wait is made after setText, so the filter status must already have changed when
        // setText returns.
        assertTrue(status.text.toString(), status.text.startsWith("Current: Filtered by URL: 'driver-deliveries' ("))
        assertTrue(rows.adapter!!.itemCount > 0)
        history.findViewById<EditText>(R.id.etUrlFilter).setText("no-such-api")
        // A filter that matches no URL leaves zero rows: "driver-deliveries" keeps at least one
        // row, "no-such-api" keeps none.
        assertEquals(0, rows.adapter!!.itemCount)
    }
}
