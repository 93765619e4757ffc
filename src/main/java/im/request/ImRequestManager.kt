package im.request

import app.chat.ChatLogger
import app.chat.store.ChatRepository
import app.chat2.ChatManager
import app.tls.error.ErrorCodeException
import chatrequest.ChatSendRequest
import com.dalveren.protocol.action.ResponseCommon
import coroutine.CoroutineLauncher
import com.garena.tcpcore.exception.TCPError
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentHashMap

/**
 * Sends the stored chat messages queued by client id. A send that got no answer (no connection,
 * timeout) is tried again up to [MAX_RETRY] more times, waiting 2 s times the retry number before
 * each; a send the server refused, or one out of retries, marks the message failed. The outcome is written to the message and told to the listeners of [ChatCallbackManager].
 */
object ImRequestManager {
    const val MAX_RETRY = 3
    const val STATUS_SENT = 0
    const val STATUS_SENDING = 1
    const val STATUS_FAILED = 2

    @Volatile
    private var started = false
    private val queued = ConcurrentHashMap.newKeySet<String>()

    fun start() {
        if (started) return
        started = true
    }

    fun prepare() {
        start()
    }

    /** Queues the stored message with this client id; a message already queued is not queued twice. */
    fun enqueue(req: SendChatRequest) {
        if (!queued.add(req.requestID)) return
        ChatCallbackManager.registry.all.forEach { it.onInit(req) }
        CoroutineLauncher.launch {
            try {
                run(req)
            } finally {
                queued.remove(req.requestID)
            }
        }
    }

    private suspend fun run(req: SendChatRequest) {
        var retry = 0
        while (true) {
            if (ChatCallbackManager.registry.takeCancelled(req.requestID)) return
            val msg = ChatRepository.getMessageByClientId(req.requestID)
            if (msg == null) {
                ChatLogger.logError("send: no stored message ${req.requestID}")
                return
            }
            val error = try {
                val resp = ChatManager.chatService.send(ChatSendRequest(msg)) as ResponseCommon
                msg.msgId = resp.msgid ?: msg.msgId
                msg.sendState = resp.msg_opt ?: 0
                msg.status = STATUS_SENT
                msg.retryCount = retry
                ChatRepository.updateMessage(msg)
                if (msg.msgId > 0) ChatRepository.updateConversationLastMsgId2(msg.conversationId, msg.msgId, msg.bizId)
                ChatCallbackManager.registry.all.forEach { it.onSuccess(req, resp) }
                return
            } catch (e: Exception) {
                e
            }
            ChatLogger.logMessage("send failed, retry $retry: ${error.message}", req.requestID)
            if (retry >= MAX_RETRY || !isRetryable(error)) {
                msg.status = STATUS_FAILED
                msg.retryCount = retry
                ChatRepository.updateMessage(msg)
                ChatCallbackManager.registry.all.forEach { it.onFailed(req, error) }
                return
            }
            retry++
            ChatCallbackManager.registry.all.forEach { it.onRetry(req) }
            delay(retry * 2000L)
        }
    }

    private fun isRetryable(error: Exception): Boolean =
        error !is ErrorCodeException ||
            error.code == TCPError.TIMEOUT.ordinal || error.code == TCPError.NOT_CONNECTED.ordinal
}
