/*
 * Starts the app with a stored white list of tracking events and checks how the tracker treats
 * three page events: one listed with the burst flag, one listed with the block flag and one not
 * listed. WhiteListedApp writes the list into shared preferences before the app's normal start.
 * The test then records each event and polls the events the tracking server received.
 */
package com.dalveren.shopeetracker.config

import analytics.event.EventFactory
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.StartApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.routes.TrackingRoutes

@RunWith(RobolectricTestRunner::class)
@Config(application = UbtaWhiteListHandlerTest.WhiteListedApp::class)
class UbtaWhiteListHandlerTest {

    /** The app started with the white list that an earlier run fetched for its app id (17) still in the tracker's store. */
    class WhiteListedApp : StartApp() {
        override fun onCreate() {
            // Builds one white-list entry as JSON; a non-null flag adds that key set to true, e.g.
            // entry("x", "burst") ends with , "burst": true}.
            fun entry(operation: String, flag: String?) =
                """{"ai": 17, "o": "$operation", "pt": "home", "ps": "menu", "tt": "button"${flag?.let { ", \"$it\": true" } ?: ""}}"""
            val list = """{"version": "1", "data": [${entry("listed_burst", "burst")}, ${entry("listed_blocked", "block")}]}"""
            // commit() writes synchronously, so the list is stored before super.onCreate() runs.
            getSharedPreferences("shopee_tracker", MODE_PRIVATE).edit().putString("UBTA_WHITE_LIST_VALUE", list).commit()
            super.onCreate()
        }
    }

    private fun track(operation: String) = runBlocking {
        EventFactory.createPageEvent("home", "menu", "button", operation, null).await()
    }

    /**
     * Operation names of the events the tracking server received; an event without an operation
     * field maps to null.
     */
    private fun operations() = TrackingRoutes.events(6).map { it.get("operation")?.asString }

    @Test
    fun aBurstEventOfTheListIsSentAtOnceWhileBlockedAndUnlistedOnesAreDropped() {
        track("listed_blocked")
        track("not_listed")
        track("listed_burst")

        // Only the burst event is waited for, up to 10 seconds. The two absence checks run right
        // after, so they confirm only that those events had not arrived by then.
        assertTrue("the burst event was not sent", Screens.settle(10_000) { "listed_burst" in operations() })
        assertFalse("listed_blocked" in operations())
        assertFalse("not_listed" in operations())
    }
}
