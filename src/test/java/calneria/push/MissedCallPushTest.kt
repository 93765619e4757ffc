/*
 * Sends fake pushes through the call service's handler, runs the main looper, and inspects what
 * the shadowed notification manager holds. The first test checks that tapping the notice titled
 * with the caller's name would start the main screen and then the chat, with the conversation and
 * order in the chat's chatData extra. The second test sends two pushes that carry no conversation.
 * It checks that only the later one remains among call-category notices and that its tap starts
 * the main screen alone.
 */
package calneria.push

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.foreground.AppContextHolder
import com.dalveren.calneria.ICallService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.im.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pushmodel.FakePushMessage
import service.ServiceLocator
import java.time.Duration

/** The call SDK as the start registers and sets it up: a missed-call push shows the urgent notification. */
@RunWith(RobolectricTestRunner::class)
class MissedCallPushTest {
    /**
     * Read again on each access, so it shows notices posted up to the last looper idle.
     */
    private val notifications
        get() = shadowOf(AppContextHolder.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .allNotifications

    @Test
    fun aMissedCallIsShownAndItsTapOpensTheChatAboveTheMainScreen() {
        // The !! fails the test if the locator has no call service registered.
        val calls = ServiceLocator.get(ICallService::class.java)!!
        calls.pushHandler().pushFake(
            FakePushMessage(code = 1, channel = "channel-9", name = "Budi", conversationId = 77L, orderId = "order-7")
        )
        // Idling 100 ms of main-looper time runs what the handler posted before the notices are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val shown = notifications.single { it.extras.getCharSequence("android.title")?.toString() == "Budi" }
        // savedIntents lists, in order, the intents that the notice's PendingIntent would start.
        val opened = shadowOf(shown.contentIntent).savedIntents
        // The order is checked too: the main screen comes first, with the chat on top of it.
        assertEquals(listOf(MainActivity::class.java.name, ChatActivity::class.java.name), opened.map { it.component?.className })
        // orEmpty turns a missing extra into an empty text, so the next line fails with that text
        // as its message instead of throwing.
        val chatData = opened[1].getStringExtra("chatData").orEmpty()
        // This is a substring check only; chatData is not parsed.
        assertTrue(chatData, "77" in chatData && "order-7" in chatData)
    }

    @Test
    fun aMissedCallWithoutItsChatOpensTheMainScreenOnlyAndANewerOneReplacesIt() {
        val handler = ServiceLocator.get(ICallService::class.java)!!.pushHandler()
        // Both pushes lack a conversation id and an order id, and both are sent before any idling.
        handler.pushFake(FakePushMessage(code = 1, channel = "channel-10", name = "Ayu"))
        handler.pushFake(FakePushMessage(code = 1, channel = "channel-11", name = "Sari"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // Only call-category notices are kept, so other notices cannot change the counts below.
        val shown = notifications.filter { it.category == android.app.Notification.CATEGORY_CALL }
        // A one-item list means Ayu's notice is gone and only Sari's is left.
        assertEquals(listOf("Sari"), shown.map { it.extras.getCharSequence("android.title")?.toString() })
        assertEquals(listOf(MainActivity::class.java.name), shadowOf(shown.single().contentIntent).savedIntents.map { it.component?.className })
    }
}
