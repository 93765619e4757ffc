package im.request

import app.chat.store.ChatRepository
import callback.SendCallback
import chat.mapping.ChatMessageEntity
import com.dalveren.protocol.action.ResponseCommon
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Listeners of the chat sends, and the sends still queued, by client message id.
 */
class ChatCallbackRegistry {
    private val callbacks = CopyOnWriteArrayList<SendCallback<SendChatRequest, ResponseCommon>>()
    private val cancelled = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    fun register(callback: SendCallback<SendChatRequest, ResponseCommon>) {
        callbacks.addIfAbsent(callback)
    }

    fun unregister(callback: SendCallback<SendChatRequest, ResponseCommon>) {
        callbacks.remove(callback)
    }

    val all: List<SendCallback<SendChatRequest, ResponseCommon>> get() = callbacks

    /** Stops a queued send before its next attempt. */
    fun cancel(requestId: String) {
        cancelled.add(requestId)
    }

    fun takeCancelled(requestId: String): Boolean = cancelled.remove(requestId)

    /** The message with this client id when it is the newest of its conversation. */
    suspend fun queryLatest(clientId: String, conversationId: Long, bizId: Int): ChatMessageEntity? {
        val message = ChatRepository.getMessageByClientId(clientId) ?: return null
        if (message.conversationId != conversationId || message.bizId != bizId) return null
        val newest = ChatRepository.getMsgIdSet(conversationId).maxOrNull() ?: return message
        return message.takeIf { it.msgId >= newest }
    }

    /** The message with this client id when it is older than the newest of its conversation. */
    suspend fun queryBefore(clientId: String, conversationId: Long, bizId: Int): ChatMessageEntity? {
        val message = ChatRepository.getMessageByClientId(clientId) ?: return null
        if (message.conversationId != conversationId || message.bizId != bizId) return null
        val newest = ChatRepository.getMsgIdSet(conversationId).maxOrNull() ?: return null
        return message.takeIf { it.msgId < newest }
    }
}
