package im.request

import app.chat.store.ChatRepository
import callback.SendCallback
import chat.mapping.ChatMessageEntity
import com.dalveren.protocol.action.ResponseCommon
import java.util.concurrent.CopyOnWriteArrayList
import taskdispatch.TaskDispatcher

/**
 * Listeners of the chat sends, and the sends still queued, by client message id.
 */
class ChatCallbackRegistry {
    private val callbacks = CopyOnWriteArrayList<SendCallback<SendChatRequest, ResponseCommon>>()

    fun register(callback: SendCallback<SendChatRequest, ResponseCommon>) {
        callbacks.addIfAbsent(callback)
    }

    fun unregister(callback: SendCallback<SendChatRequest, ResponseCommon>) {
        callbacks.remove(callback)
    }

    val all: List<SendCallback<SendChatRequest, ResponseCommon>> get() = callbacks

    /** Cancels a queued send and drops its task. */
    fun cancel(requestId: String) {
        TaskDispatcher.removeTask(requestId)
    }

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
