/*
 * Tests incoming calls from end to end. The CallPushSession rule grants the microphone, connects
 * the push channel and signs in. ring opens the main screen, has the call routes send a buyer
 * call, checks that the call page was started while the state is RINGING, and builds that page.
 * The tests then press accept or hang up, make the buyer hang up, or go through the overlay
 * permission dialog. They check the call server's status and exit reason, the call state,
 * missed-call notifications and end events on the tracking server.
 */
package calneria.push

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.provider.Settings
import android.view.View
import com.dalveren.calneria.core.CallComponents
import com.dalveren.calneria.core.bff.dto.EndCallReason
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.model.EndReason
import com.dalveren.calneria.ui.callpage.CallActivity
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.R
import com.dalveren.shopeetracker.ShopeeTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import server.routes.CallRoutes
import server.routes.TrackingRoutes

/**
 * A buyer's call from the server replacement: its push comes over the app's push channel to the call SDK, which
 * rings the call page; the driver's answer reaches the call server.
 */
@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
    /**
     * Read again on each access from the caller's live data, so every settle condition sees the
     * current state.
     */
    private val callState get() = CallComponents.voipCaller.stateLiveData.value

    @get:Rule
    val session = CallPushSession()

    /** The buyer [uid] calls while the driver is on the main screen: the call page opens, ringing. */
    private fun ring(uid: Int = 501): Pair<Activity, String> {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Screens.settle()
        // Earlier started activities are cleared, so the next started one is the activity the call
        // push opened.
        Screens.clearStarted()
        // The call's "channel" is the key for its record in CallRoutes.calls() and in the end
        // events.
        val channel = CallRoutes.buyerCalls("77", 1, "Budi", uid).get("channel").asString
        val started = Screens.nextStarted()
        assertEquals(CallActivity::class.java.name, started?.component?.className)
        assertEquals(VoipState.RINGING, callState)
        return Robolectric.buildActivity(CallActivity::class.java, started).setup().get() to channel
    }

    @Test
    fun anAnsweredCallConnectsThroughTheCallServerAndHangingUpEndsIt() {
        val (page, channel) = ring()
        page.findViewById<View>(R.id.accept_button).performClick()
        assertTrue(Screens.settle(5_000) { callState == VoipState.CONNECTED })
        assertEquals(CallRoutes.STATUS_ACCEPTED, CallRoutes.calls()[channel]!!.status)

        page.findViewById<View>(R.id.hangup_button).performClick()
        assertTrue(Screens.settle(5_000) { CallRoutes.calls()[channel]!!.status == CallRoutes.STATUS_ENDED })
    }

    @Test
    fun anAnsweredCallEndsWhenItsBuyerHangsUp() {
        // A second buyer calling after the first call ended shows that the page and the state can
        // be used again.
        for (buyer in listOf(501, 502)) {
            val (page, channel) = ring(buyer)
            page.findViewById<View>(R.id.accept_button).performClick()
            assertTrue(Screens.settle(5_000) { callState == VoipState.CONNECTED })

            CallRoutes.buyerHangsUp(channel)
            assertTrue(Screens.settle(5_000) { callState == VoipState.RELEASED && page.isFinishing })
            assertTrue(endReported(channel, EndReason.REMOTE_HANG_UP))
        }
    }

    /** Whether the tracking server got the end of the call on [channel], for [reason]. */
    private fun endReported(channel: String, reason: EndReason): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // takeIf skips events whose target_type is not a primitive, because asString throws on
            // a JSON object or array.
            val ends = TrackingRoutes.events(6).filter { it.get("target_type")?.takeIf { t -> t.isJsonPrimitive }?.asString == "end_call" }
            if (ends.map { it.getAsJsonObject("data") }
                    .any { it.get("channel_id").asString == channel && it.get("end_reason").asInt == reason.reportCode }) return true
            // Between checks the tracker is told to send its queue, and the loop settles 50 ms;
            // after 10 s it returns false.
            ShopeeTracker.getInstance().schedule(true)
            Screens.settle(50)
        }
        return false
    }

    @Test
    fun aCallTheBuyerGivesUpOnStopsRingingAndIsShownAsMissed() {
        val (_, channel) = ring()
        // The buyer hangs up before the driver answers, so the call ends as missed.
        CallRoutes.buyerHangsUp(channel)
        assertTrue(Screens.settle(5_000) { missedCallers().contains("Budi") })
        assertTrue(callState == VoipState.DISCONNECTED || callState == VoipState.RELEASED)
    }

    /**
     * Missed calls are read from the posted notifications in the call category, by their titles,
     * which the test expects to hold the buyer's name.
     */
    private fun missedCallers() =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications
            .filter { it.category == Notification.CATEGORY_CALL }
            .map { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() }

    @Test
    fun aDeclinedCallEndsOnTheCallServerAsDeclined() {
        val (page, channel) = ring()
        // Hanging up while the call still rings ends it with the receiver-declined reason.
        page.findViewById<View>(R.id.hangup_button).performClick()
        assertTrue(Screens.settle(5_000) { CallRoutes.calls()[channel]!!.status == CallRoutes.STATUS_ENDED })
        assertEquals(EndCallReason.END_CALL_REASON_RECEIVER_DECLINED_CALL.value, CallRoutes.calls()[channel]!!.exitReason)
    }

    @Test
    fun leavingAnAnsweredCallWithoutTheOverlayPermissionAsksForItAndLeavesOnceItIsGranted() {
        ShadowSettings.setCanDrawOverlays(false)
        val (page, channel) = ring()
        page.findViewById<View>(R.id.accept_button).performClick()
        assertTrue(Screens.settle(5_000) { callState == VoipState.CONNECTED })

        // Back on a connected call does not finish the page while overlays are not allowed. It
        // shows a dialog whose positive button starts the overlay settings for a result.
        page.onBackPressed()
        assertFalse(page.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.calneria_dialog_positive).performClick()
        val settings = shadowOf(page).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.action)

        ShadowSettings.setCanDrawOverlays(true)
        // The result is RESULT_CANCELED, but the permission is now granted, so the page finishes.
        // The call stays connected until hang up is pressed.
        shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertTrue(page.isFinishing)
        assertEquals(VoipState.CONNECTED, callState)
        page.findViewById<View>(R.id.hangup_button).performClick()
        assertTrue(Screens.settle(5_000) { CallRoutes.calls()[channel]!!.status == CallRoutes.STATUS_ENDED })
    }
}
