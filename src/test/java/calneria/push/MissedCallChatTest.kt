/*
 * Sets up a conversation and a buyer message on the chat server routes, then sends a missed-call
 * push through the call service's push handler. It reads the notice that push leaves in the
 * shadowed notification manager and opens the chat page with the second intent its tap would
 * start. The test then waits for the buyer's message on that page and checks that the page stays
 * open on the same conversation.
 */
package calneria.push

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.foreground.AppContextHolder
import chat.ChatTestSupport
import com.dalveren.calneria.ICallService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.login.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pushmodel.FakePushMessage
import server.routes.ChatRoutes
import service.ServiceLocator
import java.time.Duration

/** A missed call's notice tapped opens the chat with the buyer who called, which stays open on their conversation. */
@RunWith(RobolectricTestRunner::class)
class MissedCallChatTest {
    @get:Rule
    val session = Session()

    @Before
    fun setUp() = ChatTestSupport.start()

    @Test
    fun aMissedCallsNoticeTappedOpensTheChatWithThatBuyer() {
        // The conversation's id and order id go into the push below, which ties the notice to this
        // chat.
        val conv = ChatRoutes.openConversation(1, "order-missed", session.uid, ChatTestSupport.BUYER)
        // This text is what the chat page is later awaited on.
        ChatRoutes.buyerSend(conv.id, "please call me back")
        ServiceLocator.get(ICallService::class.java)!!.pushHandler().pushFake(
            FakePushMessage(code = 1, channel = "channel-m", name = "Budi", conversationId = conv.id, orderId = conv.orderId)
        )
        // Runs 100 ms of main-looper time so that work the handler posted runs before the notices
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val notices = shadowOf(AppContextHolder.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications
        // single fails the test unless exactly one notice carries this title.
        val tapped = shadowOf(notices.single { it.extras.getCharSequence("android.title")?.toString() == "Budi" }.contentIntent)
        // Destructuring takes the first two saved intents, the main screen and then the chat; a
        // shorter list throws.
        val (main, chat) = tapped.savedIntents
        assertEquals(MainActivity::class.java.name, main.component?.className)

        // Robolectric does not launch started activities, so the chat intent is built into an
        // activity by hand.
        val screen = Robolectric.buildActivity(ChatActivity::class.java, chat).setup().get()
        assertTrue(Screens.settle(10_000) { Screens.findText(screen.window.decorView, "please call me back") != null })
        // A page that never finishes just runs this wait out to its timeout, so the next check
        // passes.
        Screens.settle(1_000) { screen.isFinishing }
        assertFalse(screen.isFinishing)
        assertEquals(conv.id, screen.currentConversation)
    }
}
