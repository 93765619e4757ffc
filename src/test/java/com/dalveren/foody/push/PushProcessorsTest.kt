/*
 * Drives pushes through PushRoutes.send on the driver server's socket and checks where each one
 * lands: in the React pages' record (heard), as a notification title, as a read flag on the
 * server, or as a follow-up request. The PushPages rule supplies both the heard list and the
 * screen whose pause/stop and start/resume move the app between front and back. Every check polls
 * with settle, because delivery crosses the socket and the main looper asynchronously.
 */
package com.dalveren.foody.push

import android.app.NotificationManager
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.R
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.DriverServer
import server.routes.PushRoutes

/**
 * Pushes of the server replacement's socket, each to what its processor does with it: handed to the React pages
 * while the app is in front, told in a notice (or kept for the return) while it is behind.
 */
@RunWith(RobolectricTestRunner::class)
class PushProcessorsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @get:Rule
    val session = PushPages()
    private val heard get() = session.heard
    private val screen get() = session.screen

    /**
     * Waits through Screens.settle for up to ms until done holds and yields whether it did, so
     * each assertTrue around it fails on a timeout.
     */
    private fun settle(ms: Long = 10_000, done: (() -> Boolean)? = null) = Screens.settle(ms, done)

    /**
     * Titles of every notification posted so far, read from the standard android.title extra; a
     * notification without a title gives null.
     */
    private fun titles() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getCharSequence("android.title")?.toString() }

    /**
     * Nested JsonObjects are added as objects and everything else as a string, so "status" to 2 is
     * sent as "2".
     */
    private fun body(vararg pairs: Pair<String, Any>) = JsonObject().apply {
        pairs.forEach { (k, v) -> if (v is JsonObject) add(k, v) else addProperty(k, v.toString()) }
    }

    /**
     * Messages the pages got whose body holds key with exactly that string value; bodies without
     * the key are skipped.
     */
    private fun heardBody(key: String, value: String) =
        heard.filter { it.getAsJsonObject("body")?.get(key)?.asString == value }

    @Test
    fun destinationAndGatheringPushesReachThePagesInFrontAndAreKeptOrNotifiedBehind() {
        PushRoutes.send(23, body("destination" to "D-1"))
        PushRoutes.send(115, body("title" to "Gathering", "content" to "Move on"))
        assertTrue(settle { heardBody("destination", "D-1").isNotEmpty() && heardBody("title", "Gathering").isNotEmpty() })
        // The message handed to the pages carries the push's type number next to its body.
        assertEquals(115, heardBody("title", "Gathering").first().get("type").asInt)
        assertFalse("Gathering" in titles())

        // Pause then stop sends the app behind; from here a gathering push must become a
        // notification and a destination must be held back.
        screen.pause().stop()
        PushRoutes.send(23, body("destination" to "D-2"))
        PushRoutes.send(115, body("title" to "Still gathering"))
        assertTrue(settle { "Still gathering" in titles() })
        // Checked only after the notification showed up, so the destination push has had as long
        // to arrive and still must not have reached the pages.
        assertTrue(heardBody("destination", "D-2").isEmpty())

        // The destination held while behind reaches the pages once the app is in front again.
        screen.start().resume()
        assertTrue(settle { heardBody("destination", "D-2").isNotEmpty() })
    }

    @Test
    fun walletAndHubSummaryPushesAreNotifiedWhileTheAppIsBehindAndAWalletPushInFrontIsNot() {
        val topUp = body("driver_wallet_order" to body("order_type" to 1, "status" to 4, "amount" to "50000"))
        val inFront = PushRoutes.send(6, topUp)
        assertTrue(settle { PushRoutes.pushes().single { it.seqId == inFront }.read })
        assertFalse(app.getString(R.string.notify_top_up_title) in titles())

        screen.pause().stop()
        PushRoutes.send(6, topUp)
        PushRoutes.send(19, body("slot_id" to "S-1", "slot_name" to "Morning", "income" to "120000"))
        assertTrue(settle {
            titles().containsAll(listOf(app.getString(R.string.notify_top_up_title), app.getString(R.string.hub_slot_pn_title)))
        })
    }

    @Test
    fun anApplicantStatusUpdateRefetchesTheConsentsAndAnUnreadableKycPushIsMarkedRead() {
        fun consentReads() = DriverServer.received.count { it.path == "/api/driver/consents/reply-status" }
        val reads = consentReads()
        PushRoutes.send(16, body("status" to 2))
        assertTrue(settle { consentReads() > reads })

        val unreadable = PushRoutes.send(17, body("status" to "not a number"))
        assertTrue(settle { PushRoutes.pushes().single { it.seqId == unreadable }.read })
    }
}
