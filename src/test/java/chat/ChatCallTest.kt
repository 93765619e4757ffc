/*
 * Sets up orders and conversations on the server routes, opens each chat through the handler of a
 * message notice, and taps the chat's phone icon. The first test checks the call info the call
 * page receives: the peer, the order, and the customer and receiver numbers, for two orders. It
 * then has the buyer answer and the driver hang up; an order with no numbers shows no icon. The
 * second test makes the buyer busy, checks that two refusals each raise a toast, and on the third
 * tap opens the dialog whose buttons dial the numbers.
 */
package chat

import android.Manifest
import android.view.View
import app.chat2.ChatMsgNotifyHandler
import com.dalveren.calneria.core.CallComponents
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.ui.callpage.CallActivity
import com.dalveren.calneria.utils.FailedTooManyDialogActivity
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.im.data.ChatMsgNotifyData
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.th.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.routes.CallRoutes
import server.routes.ChatRoutes
import server.routes.OrderRoutes

/**
 * The call from a chat opened on a buyer's notice: the buyer's numbers come with the driver's ongoing order, the
 * call carries the conversation and its order, and calls the buyer refuses past the limit offer those numbers.
 */
@RunWith(RobolectricTestRunner::class)
class ChatCallTest {
    @get:Rule
    val session = Session()
    /**
     * Read again on each access, so it shows the call that the latest tap started.
     */
    private val callInfo get() = CallComponents.voipCaller.getCallInfo()

    @Before
    fun setUp() {
        // The audio permission is granted before any call is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ChatTestSupport.start()
        // The main screen is built before each test, ahead of any chat.
        Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** The conversation with [buyer] about the driver's ongoing food order [orderId], whose delivery order gives these numbers. */
    private fun orderChat(orderId: String, buyer: Long, buyerPhone: String?, addressPhone: String?): ChatRoutes.Conversation {
        // The token keys the assignment in the routes' map and is then passed to take.
        val token = "token-$orderId"
        OrderRoutes.assignments()[token] = JsonObject().apply {
            // The take deadline is one minute ahead of now, given as milliseconds in text.
            addProperty("take_end_time", (System.currentTimeMillis() + 60_000).toString())
            add("deliveries", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("service_type", 1)
                    add("delivery_order", JsonObject().apply {
                        addProperty("id", "d-$orderId")
                        addProperty("order_id", orderId)
                        // Gson's addProperty with a null value stores JSON null, which is how the
                        // case without numbers is built.
                        addProperty("buyer_phone", buyerPhone)
                        add("delivery_address", JsonObject().apply { addProperty("phone", addressPhone) })
                    })
                })
            })
        }
        OrderRoutes.take(token)
        return ChatRoutes.openConversation(1, orderId, session.uid, buyer)
    }

    /** The chat that the notice of the buyer's message in [conv] opens, once it shows the buyer's name. */
    private fun openFromNotice(conv: ChatRoutes.Conversation): ChatActivity {
        // handleClick starts the chat from the notice data; awaitStarted then returns the intent
        // it started.
        ChatMsgNotifyHandler(ChatMsgNotifyData(conv.id, conv.bizId, title = "Customer", content = "hi")).handleClick()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Session.awaitStarted(ChatActivity::class.java)).setup().get()
        // The buyer's name on screen shows that the conversation has loaded.
        assertTrue(Screens.settle(10_000) { Screens.findText(chat.window.decorView, "Buyer ${conv.buyerId}") != null })
        return chat
    }

    private fun callIcon(chat: ChatActivity) = chat.findViewById<View>(R.id.iv_phone)

    @Test
    fun theChatCallsItsBuyerWithItsOrderAndTheDriversHangUpEndsTheCall() {
        // Pairs each conversation with its expected customer and receiver numbers. For order-food
        // the buyer phone equals the address phone, and the receiver number comes back empty.
        val chats = listOf(
            orderChat("order-food", 9001, "0811111111", "0811111111") to listOf("0811111111", ""),
            orderChat("order-two", 9002, "0822222222", "0833333333") to listOf("0822222222", "0833333333"),
        )
        for ((conv, numbers) in chats) {
            val chat = openFromNotice(conv)
            assertTrue(Screens.settle(10_000) { callIcon(chat).isShown })
            callIcon(chat).performClick()
            // The icon's tap starts the call page, which is built from the started intent.
            val page = Robolectric.buildActivity(CallActivity::class.java, Session.awaitStarted(CallActivity::class.java)).setup().get()
            val context = callInfo!!.contextInfo
            assertEquals(conv.buyerId, context.peer!!.getUserId())
            assertEquals(conv.orderId, context.conversation.json!!.get("order_id").asString)
            assertEquals(numbers, listOf(context.phone.customerPhone(), context.phone.receiverPhone()))

            // Finds the server's call record by the conversation id as text; single fails if the
            // tap made no call or several.
            val channel = CallRoutes.calls().values.single { it.conversationId == "${conv.id}" }.channelId
            CallRoutes.buyerAnswers(channel, "${conv.buyerId}")
            // Waits until the caller's state is CONNECTED after the buyer answers.
            assertTrue(Screens.settle(10_000) { CallComponents.voipCaller.stateLiveData.value == VoipState.CONNECTED })
            page.findViewById<View>(R.id.hangup_button).performClick()
            assertTrue(Screens.settle(5_000) { CallRoutes.calls()[channel]!!.status == CallRoutes.STATUS_ENDED })
            // Finishing the chat lets the next round open its own page.
            chat.finish()
        }

        val noPhone = openFromNotice(orderChat("order-none", 9003, null, null))
        // The icon must stay hidden for the whole 1.5 s wait, so settle returns false.
        assertFalse(Screens.settle(1_500) { callIcon(noPhone).isShown })
    }

    @Test
    fun callsTheBuyerRefusesPastTheLimitOfferTheBuyersNumbers() {
        val conv = orderChat("order-busy", 9004, "0844444444", "0855555555")
        // The buyer is marked as on another call before any tap, so each attempt is refused.
        CallRoutes.buyerOnAnotherCall(conv.id)
        val chat = openFromNotice(conv)
        assertTrue(Screens.settle(10_000) { callIcon(chat).isShown })
        // Refusals short of the limit (the call config's failed_call_max_count, 3) each toast that the buyer is busy.
        repeat(2) {
            // The toast count before the tap; the wait below needs a count above it.
            val toasts = ShadowToast.shownToastCount()
            callIcon(chat).performClick()
            assertTrue(Screens.settle(10_000) { ShadowToast.shownToastCount() > toasts })
            assertEquals(chat.getString(R.string.calneria_end_busy), ShadowToast.getTextOfLatestToast())
        }
        // The third refusal starts the dialog activity instead of showing a toast.
        callIcon(chat).performClick()
        val dialog = Session.awaitStarted(FailedTooManyDialogActivity::class.java)
        Robolectric.buildActivity(FailedTooManyDialogActivity::class.java, dialog).setup()
        assertTrue(Screens.settle(5_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        val shown = ShadowDialog.getLatestDialog()
        // The first button dials the address phone, 0855555555, and the second dials the buyer
        // phone, 0844444444.
        for ((button, number) in listOf(R.id.calneria_fallback_first to "0855555555", R.id.calneria_fallback_second to "0844444444")) {
            shown.findViewById<View>(button).performClick()
            // nextStartedActivity removes the intent it returns, so each round reads the intent
            // its own button started.
            assertEquals("tel:$number", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        }
    }
}
