/*
 * Stores a chat message locally with status SENDING, enqueues a SendChatRequest by its requestId,
 * and watches the condition task row, the message status, the callbacks and the server's
 * conversation. The listener registered before each test turns each callback into a string and is
 * removed afterwards. The first test keeps the core server offline until the task has retried at
 * least once, then brings it back and expects one delivered message with a server id. The second
 * marks the conversation read-only and expects one failure carrying that error code after three
 * retries.
 */
package im.request

import app.tls.error.ErrorCodeException
import callback.SendCallback
import chat.ChatTestSupport
import chat.mapping.ChatMessageEntity
import com.dalveren.foody.driver.login.Session
import com.dalveren.protocol.action.ResponseCommon
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfoDBProvider
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import core.CoreServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.routes.ChatRoutes

/** Sending stored messages as condition tasks: retried while the send fails, given up once the retries are spent. */
@RunWith(RobolectricTestRunner::class)
class ImRequestManagerTest {
    /**
     * Callback names in order; a failure also carries its ErrorCodeException code, or null for any
     * other exception.
     */
    private val events = mutableListOf<String>()
    private val listener = object : SendCallback<SendChatRequest, ResponseCommon> {
        override fun onInit(req: SendChatRequest) { events += "init" }
        override fun onSuccess(req: SendChatRequest, resp: ResponseCommon) { events += "success" }
        override fun onRetry(req: SendChatRequest) { events += "retry" }
        override fun onFailed(req: SendChatRequest, error: Exception) { events += "failed:" + (error as? ErrorCodeException)?.code }
    }

    @get:Rule
    val session = Session()

    @Before
    fun setUp() {
        ChatTestSupport.start()
        ChatCallbackManager.registry.register(listener)
    }

    @After
    fun tearDown() = ChatCallbackManager.registry.unregister(listener)

    /**
     * msgId -1 marks a message not yet sent; the first test later requires a positive id once the
     * server has it.
     */
    private fun stored(conversationId: Long) = ChatMessageEntity().apply {
        msgId = -1
        conversationId.also { this.conversationId = it }
        bizId = 1
        fromUserId = session.uid
        timestamp = System.currentTimeMillis()
        status = ImRequestManager.STATUS_SENDING
    }.also { ChatTestSupport.io { ChatTestSupport.messages.insertOne(it) } }

    /**
     * The !! fails the test if the stored row is gone.
     */
    private fun statusOf(m: ChatMessageEntity) = ChatTestSupport.io { ChatTestSupport.messages.getMessageByClientId(m.requestId)!!.status }

    /**
     * Null while no task exists for the request; more than one task fails singleOrNull.
     */
    private fun task(m: ChatMessageEntity) =
        ChatTestSupport.io { TaskInfoDBProvider.getDatabase()!!.taskInfoDao().findByQueryId(m.requestId).singleOrNull() }

    @Test
    fun sendWithoutConnectionIsRetriedByItsConditionTaskAndSentOnceTheConnectionIsBack() {
        val conv = ChatRoutes.openConversation(1, "o-9", session.uid, ChatTestSupport.BUYER)
        val message = stored(conv.id)
        CoreServer.setOnline(false)
        ImRequestManager.enqueue(SendChatRequest(message.requestId))
        // Waits until the offline attempt is on record as a retry, so the reconnect happens only
        // after a failed send.
        ChatTestSupport.waitFor { (task(message)?.taskRetryCount ?: 0) >= 1 }
        assertTrue(conv.messages.isEmpty())
        CoreServer.setOnline(true)
        // Up to 30 s for the retried send to succeed.
        ChatTestSupport.waitFor(30_000) { "success" in events }
        assertEquals(TaskStatus.SUCCEED, task(message)!!.taskStatus)
        assertEquals(ImRequestManager.STATUS_SENT, statusOf(message))
        assertEquals(1, conv.messages.size)
        assertTrue(ChatTestSupport.io { ChatTestSupport.messages.getMessageByClientId(message.requestId)!!.msgId } > 0)
    }

    @Test
    fun sendToAnEndedConversationFailsOnceItsRetriesAreSpent() {
        val conv = ChatRoutes.openConversation(1, "o-10", session.uid, ChatTestSupport.BUYER)
        ChatRoutes.setReadOnly(conv.id)
        val message = stored(conv.id)
        ImRequestManager.enqueue(SendChatRequest(message.requestId))
        ChatTestSupport.waitFor(30_000) { events.any { it.startsWith("failed") } }
        // The exact list: init and then one failure with the read-only code, with no retry
        // callback in between.
        assertEquals(listOf("init", "failed:${ChatRoutes.ERROR_READ_ONLY}"), events)
        assertEquals(ImRequestManager.STATUS_FAILED, statusOf(message))
        // The task gives up after three retries, and nothing reached the conversation.
        assertEquals(3, task(message)!!.taskRetryCount)
        assertTrue(conv.messages.isEmpty())
    }
}
