/*
 * Runs against the chat server routes that ChatTestSupport starts. The first test fetches a
 * conversation's info, has the buyer send two messages and waits until both are stored. It then
 * decodes the stored text and asks the chat service for a page of message ids. The second test
 * builds the main screen and waits for a buyer message to show in its slide-in notice. It taps the
 * notice with touch events, then sends a reply from the opened chat and checks that the server's
 * conversation holds it.
 */
package chat

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.chat2.ChatManager
import app.chat.store.ConversationIdResolver
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.driver.im.business.network.coreserver.models.GetChatMessageIdsRequest
import com.dalveren.foody.driver.th.R
import com.dalveren.protocol.action.ResponseChatMsgid
import com.dalveren.protocol.shop.ChatTextInfo
import core.CoreServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import result.ApiResult
import server.routes.ChatRoutes

/**
 * The IM job as the start sets it up (SocketInitTask): the chat of the signed-in driver on the app's core-server
 * socket to the server replacement, conversations over the chat BFF, and buyer messages announced on screen.
 */
@RunWith(RobolectricTestRunner::class)
class ChatImJobTest {
    @get:Rule
    val session = Session()
    /**
     * Read on each access from the rule's session.
     */
    private val driver get() = session.uid

    @Before
    fun setUp() = ChatTestSupport.start()

    @Test
    fun buyerMessageArrivesIsStoredAndPagesComeBackNewestFirst() = runBlocking {
        val conv = ChatRoutes.openConversation(1, "order-1", driver, ChatTestSupport.BUYER)
        // If the fetch does not succeed, the cast on the next line fails the test.
        val found = ConversationIdResolver.fetchConvInfo(conv.id, 1)
        assertEquals("order-1", (found as ApiResult.Success).value.convInfoContent?.foodConvInfo?.orderId)

        val first = ChatRoutes.buyerSend(conv.id, "hello")
        val second = ChatRoutes.buyerSend(conv.id, "are you near?")
        // Each arriving message is stored on its own, so the two may land in either order.
        ChatTestSupport.waitFor { listOf(first, second).all { ChatTestSupport.io { ChatTestSupport.messages.getMessageById(it.msgid) } != null } }
        val stored = ChatTestSupport.io { ChatTestSupport.messages.getMessageById(first.msgid) }
        assertNotNull(stored)
        // Stored content is encoded ChatTextInfo bytes, decoded here with the core server's wire
        // codec.
        assertEquals("hello", CoreServer.wire.parseFrom(stored!!.content, ChatTextInfo::class.java).text)

        val page = ChatManager.chatService.fetch(GetChatMessageIdsRequest(conv.id, 0, 20, false, 1)) as ResponseChatMsgid
        // The second message's id must come before the first's.
        assertEquals(listOf(second.msgid, first.msgid), page.msgid)
    }

    @Test
    fun aBuyerMessageSlidesInOverTheOpenPageItsTapOpensTheChatAndTheDriverAnswersThere() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screens.settle()
        // Clears earlier starts so that nextStarted below returns the activity the tap opens.
        Screens.clearStarted()
        val conv = ChatRoutes.openConversation(1, "order-2", driver, ChatTestSupport.BUYER)

        ChatRoutes.buyerSend(conv.id, "I am at the gate")
        fun content() = main.window.decorView.findViewById<TextView>(R.id.notify_content)
        assertTrue(Screens.settle(5_000) { content()?.text?.toString() == "I am at the gate" })
        // The title is read only after the content has shown.
        assertEquals("Customer", main.window.decorView.findViewById<TextView>(R.id.notify_title).text.toString())

        tap(content().parent as View)
        val opened = Screens.nextStarted()
        assertEquals(ChatActivity::class.java.name, opened?.component?.className)
        // The chat data extra must contain this conversation's id.
        assertTrue(opened!!.getStringExtra(ChatActivity.EXTRA_CHAT_DATA_KEY).orEmpty().contains("${conv.id}"))

        val chat = Robolectric.buildActivity(ChatActivity::class.java, opened).setup().get()
        val input = chat.findViewById<EditText>(R.id.et_text)
        // Typing waits until the input is enabled.
        assertTrue(Screens.settle(5_000) { input.isEnabled })
        input.setText("On my way")
        chat.findViewById<View>(R.id.tv_send).performClick()
        // The reply is checked on the server side: a message from the driver whose decoded text is
        // the reply.
        assertTrue(Screens.settle(5_000) {
            conv.messages.any {
                it.from_userid == driver && CoreServer.wire.parseFrom(it.content!!.toByteArray(), ChatTextInfo::class.java).text == "On my way"
            }
        })
    }

    /**
     * Dispatches a down event and then an up event 50 ms later at (10, 10) in the view's own
     * coordinates, forming one tap gesture.
     */
    private fun tap(view: View) {
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }
}
