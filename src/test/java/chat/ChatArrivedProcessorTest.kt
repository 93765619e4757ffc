/*
 * Feeds hand-built chat messages to a ChatArrivedProcessor and reads the store behind
 * ChatTestSupport to see what was kept. Each saveMsgAsync job is joined before the next call, so
 * arrivals are handled one at a time in the order written.
 */
package chat

import com.dalveren.foody.driver.login.Session
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.shop.ChatTextInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Arriving messages are stored once, and the list reads them newest first. */
@RunWith(RobolectricTestRunner::class)
class ChatArrivedProcessorTest {
    @get:Rule
    val session = Session()

    @Before
    fun setUp() = ChatTestSupport.start()

    /**
     * Builds a buyer text message in conversation 77, addressed to the session's uid; only the id,
     * timestamp and text vary.
     */
    private fun msg(id: Long, seconds: Int, text: String) = ChatMsg.Builder()
        .msgid(id).conversation_id(77L).biz_id(1).type(0).timestamp(seconds)
        .from_userid(ChatTestSupport.BUYER).to_userid(session.uid)
        .content(ByteString.of(*ChatTextInfo.Builder().text(text).build().toByteArray()))
        .build()

    @Test
    fun sameMessageTwiceIsStoredOnceAndTheCallbackHearsItOnce() = runBlocking {
        var heard = 0
        // The callback counts its calls and ignores both of its arguments.
        val processor = ChatArrivedProcessor { _, _ -> heard++ }
        processor.saveMsgAsync(msg(300, 100, "a")).join()
        processor.saveMsgAsync(msg(300, 100, "a")).join()
        assertEquals(1, ChatTestSupport.io { ChatTestSupport.messages.countMessages(77) })
        assertEquals(1, heard)
        // The conversation's last message id follows the stored message, 300.
        assertEquals(300L, ChatTestSupport.io { ChatTestSupport.conversations.getConvById(77)?.lastMsgId })
    }

    @Test
    fun listIsNewestFirstWhateverTheArrivalOrder() = runBlocking {
        val processor = ChatArrivedProcessor()
        // Arrival order differs from timestamp order: 402 at 200 s, then 401 at 100 s, then 403 at
        // 300 s. The newest two by timestamp are 403 and 402.
        processor.saveMsgAsync(msg(402, 200, "second")).join()
        processor.saveMsgAsync(msg(401, 100, "first")).join()
        processor.saveMsgAsync(msg(403, 300, "third")).join()
        // observeMessages with a limit of 2 is read once through first().
        val list = ChatTestSupport.io { runBlocking { ChatTestSupport.messages.observeMessages(77, 2).first() } }
        assertEquals(listOf(403L, 402L), list.map { it.msgId })
    }
}
