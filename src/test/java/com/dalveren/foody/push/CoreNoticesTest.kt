/*
 * Signs the driver in through the Session rule, and before each test waits until the core
 * connection is up and the chat route has an open socket. The server replacement then sends
 * notices. The first test checks that a notice whose content the server lacks makes the app ask
 * for that content and shows no dialog, and that notices with content show their dialogs and are
 * acknowledged. The second test checks that a notice without a time is still handled and
 * acknowledged. The third test checks that a React page hears only the notice codes it registered.
 */
package com.dalveren.foody.push

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import app.reactinit.ReactInitTask
import com.dalveren.foody.driver.home.Screens.settle
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.th.R
import com.dalveren.protocol.action.Notification
import com.dalveren.protocol.shop.ActionCategory
import com.dalveren.react.sdk.ReactSDK
import com.google.gson.JsonParser
import core.CoreServer
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.DriverServer
import server.routes.ChatRoutes
import server.routes.NotifyRoutes

/** The core server's notices, sent by the server replacement over the start's core connection. */
@RunWith(RobolectricTestRunner::class)
class CoreNoticesTest {
    @get:Rule
    val session = Session()

    /**
     * violation is the notice code every notice here is sent with; lackingAction is an action id
     * for which no content is added with addNotice.
     */
    private val violation = ActionCategory.ACTION_SHOPEE_FOOD_DRIVER_QMS.value
    private val lackingAction = 9_999L

    /**
     * Expression-bodied, so the before-step is this one assertion; it fails if the connection and
     * socket are not both up within 10 s.
     */
    @Before
    fun connected() = assertTrue(settle(10_000) { CoreServer.isConnected() && ChatRoutes.openSockets() > 0 })

    /**
     * Returns the latest dialog only when it is an AlertDialog, is showing and has this title; any
     * other dialog gives null.
     */
    private fun dialog(title: String) = (ShadowDialog.getLatestDialog() as? AlertDialog)
        ?.takeIf { it.isShowing && shadowOf(it).title?.toString() == title }

    @Test
    fun eachViolationNoticeShowsItsDialogAndOneWhoseContentTheServerLacksShowsNothing() {
        // A plain activity keeps a screen in front, and its resources give the expected button
        // text.
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        val lacking = NotifyRoutes.sendNotice(violation, lackingAction)
        assertTrue(settle(10_000) {
            // single() requires the request's action_ids to hold exactly one id, here 9_999.
            DriverServer.received.any { it.path == "/api/driver/action/contents" && it.json()["action_ids"].asJsonArray.single().asLong == lackingAction }
        })

        // addNotice's result is passed as the action id for sendNotice, in the same place as
        // lackingAction above.
        val warned = NotifyRoutes.addNotice("Late pickup", "Pick up on time", violation, "foody://foody.driver/n/driver/notification?dialogType=1")
        val warning = NotifyRoutes.sendNotice(violation, warned)
        assertTrue(settle(10_000) { dialog("Late pickup") != null })
        val first = dialog("Late pickup")!!
        assertEquals("Pick up on time", shadowOf(first).message.toString())
        assertEquals(screen.getString(R.string.dialog_ok), first.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        // Clicking the positive button must dismiss the first dialog within 5 s.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(settle(5_000) { !first.isShowing })

        val held = NotifyRoutes.addNotice("Suspended", "Your account is on hold", violation, "foody://foody.driver/n/driver/notification?dialogType=2")
        val suspension = NotifyRoutes.sendNotice(violation, held)
        assertTrue(settle(10_000) { dialog("Suspended") != null })
        val second = dialog("Suspended")!!
        assertEquals("Your account is on hold", shadowOf(second).message.toString())
        // The dialogType=2 dialog stays showing after a back press, unlike the first dialog, which
        // closed from its button.
        second.onBackPressed()
        assertTrue(second.isShowing)
        assertEquals(screen.getString(R.string.dialog_ok), second.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())

        // The notice without content showed nothing; each notice was asked for by its id.
        assertEquals(listOf("Late pickup", "Suspended"), ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().map { shadowOf(it).title.toString() })
        // The acknowledgement keys are the ids that sendNotice returned, including the lacking
        // notice's id, which showed nothing.
        assertTrue(settle(5_000) { NotifyRoutes.acks().keys.containsAll(listOf(lacking, warning, suspension)) })
    }

    @Test
    fun aNoticeSentWithoutItsTimeIsStillAcknowledgedAndItsProcessorAsksForItsContent() {
        val untimedAction = 8_888L
        // The notification is built with an id, a code and an action id but no time field; 88_888
        // is the id it is acknowledged by.
        ChatRoutes.push(1, 1, Notification.Builder().id(88_888L).noticode(violation).action_id(untimedAction).build())
        assertTrue(settle(10_000) {
            DriverServer.received.any { it.path == "/api/driver/action/contents" && it.json()["action_ids"].asJsonArray.single().asLong == untimedAction }
        })
        assertTrue(settle(5_000) { 88_888L in NotifyRoutes.acks().keys })
    }

    @Test
    fun aReactPageHearsTheNoticesOfTheCodeItRegisteredAndNotOthers() {
        // The React context must exist before the test listens on it.
        assertTrue(settle(10_000) { ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)?.instanceManager?.currentReactContext != null })
        val js = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance
        val heard = CopyOnWriteArrayList<Long>()
        // The event is a JSON string whose "data" field is itself a JSON string, so it is parsed
        // twice to reach the notice's id.
        js.addJSEventListener("didReceiveServerEvent") { event ->
            heard += JsonParser.parseString(JsonParser.parseString(event as String).asJsonObject["data"].asString).asJsonObject["id"].asLong
        }
        val updates = ActionCategory.ACTION_SHOPEE_FOOD_DRIVER_UPDATES.value
        // Only the updates code is registered; the violation code is left out.
        js.callNativeMethod("GANotiRegister", "registerNotiCodes", """{"notiCodes":[$updates]}""")

        // Notices arrive in the order sent: the other code's, sent first, would be heard first.
        NotifyRoutes.sendNotice(violation, lackingAction)
        val update = NotifyRoutes.sendNotice(updates, lackingAction)
        assertTrue(settle(10_000) { heard.isNotEmpty() })
        // An exact one-element list shows the violation notice, sent first, was not heard.
        assertEquals(listOf(update), heard)
    }
}
