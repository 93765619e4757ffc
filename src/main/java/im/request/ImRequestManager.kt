package im.request

import app.chat.ChatLogger
import app.chat.store.ChatRepository
import com.dalveren.protocol.action.ResponseCommon
import coroutine.CoroutineLauncher
import java.util.concurrent.TimeoutException
import taskcallback.CallbackRegistry
import taskcallback.TaskCallback
import taskdispatch.TaskDispatcher
import taskhandler.HandlerRegistry

/**
 * Sends the stored chat messages queued by client id as condition tasks of [ImRequestTask]: each is
 * kept in the task table, run while the device has a network and retried by the task executor. The
 * outcome is written to the message and told to the listeners of [ChatCallbackManager].
 */
object ImRequestManager {
    const val STATUS_SENT = 0
    const val STATUS_SENDING = 1
    const val STATUS_FAILED = 2

    private val task = ImRequestTask()

    @Volatile
    private var started = false

    /** Registers the chat send task and the callback that takes its outcomes. */
    fun start() {
        if (started) return
        started = true
        HandlerRegistry.register(task)
        CallbackRegistry.register(task.type, Outcome)
    }

    fun prepare() {
        start()
    }

    /** Queues the stored message with this client id; a message already queued is not queued twice. */
    fun enqueue(req: SendChatRequest) {
        if (task.contains(req)) return
        task.enqueue(req)
        ChatCallbackManager.registry.all.forEach { it.onInit(req) }
        TaskDispatcher.dispatchTask(task.buildTaskInfo(req))
    }

    private object Outcome : TaskCallback<SendChatRequest> {
        override fun onSuccess(value: SendChatRequest, result: Any) {
            val resp = result as ResponseCommon
            CoroutineLauncher.launch {
                val msg = ChatRepository.getMessageByClientId(value.requestID) ?: return@launch
                msg.msgId = resp.msgid ?: msg.msgId
                msg.sendState = resp.msg_opt ?: 0
                msg.status = STATUS_SENT
                ChatRepository.updateMessage(msg)
                if (msg.msgId > 0) ChatRepository.updateConversationLastMsgId2(msg.conversationId, msg.msgId, msg.bizId)
                ChatCallbackManager.registry.all.forEach { it.onSuccess(value, resp) }
            }
        }

        override fun onFailed(value: SendChatRequest, exception: Exception) {
            ChatLogger.logMessage("send failed: ${exception.message}", value.requestID)
            CoroutineLauncher.launch {
                val msg = ChatRepository.getMessageByClientId(value.requestID) ?: return@launch
                msg.status = STATUS_FAILED
                ChatRepository.updateMessage(msg)
                ChatCallbackManager.registry.all.forEach { it.onFailed(value, exception) }
            }
        }

        /** The send expired before it ran. */
        override fun send(value: SendChatRequest) = onFailed(value, TimeoutException("send expired"))
    }
}
