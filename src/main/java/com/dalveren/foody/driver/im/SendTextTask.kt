/*
 * Encodes typed text as ChatTextInfo bytes and passes it to the companion's send routine, which
 * SendImageTask also calls with its own content. The routine builds a message entity marked as
 * sending and stores it through ChatRepository. It then counts the entity in the view model's
 * paging info, asks the view model to refresh its database flow, and enqueues a send request for
 * the entity's request id.
 */
package com.dalveren.foody.driver.im

import app.chat.store.ChatRepository
import app.chat2.ChatManager
import chat.mapping.ChatMessageEntity
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.shop.ChatTextInfo
import im.request.ImRequestManager
import im.request.SendChatRequest
import kotlinx.coroutines.CoroutineScope
import time.TimeProvider
import java.util.concurrent.atomic.AtomicLong

/**
 * Stores a text message of this device as sending and queues it.
 */
class SendTextTask(
    private val text: String,
    private val model: BaseChatViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val content = ChatTextInfo.Builder().text(text).build().toByteArray()
        send(model, ChatMessageType.MSG_TYPE_TEXT.value, content, sendType = 0)
    }

    companion object {
        /** Messages not yet sent carry negative ids until the server gives them theirs. */
        private val localIds = AtomicLong(0)

        /**
         * Returns the stored entity. The callers pass sendType 0 for text and 2 for images.
         */
        suspend fun send(model: BaseChatViewModel, type: Int, content: ByteArray, sendType: Int): ChatMessageEntity {
            val now = TimeProvider.currentTimeMillis()
            val message = ChatMessageEntity().apply {
                // Multiplying by 1000 frees three digits for the counter's remainder: now 5000 and
                // counter 1007 give -(5000000 + 7) = -5000007.
                msgId = -(now * 1000 + localIds.incrementAndGet() % 1000)
                this.type = type
                this.content = content
                this.sendType = sendType
                imageType = 1
                fromUserId = ChatManager.id()
                // A target uid that is not a number gives 0.
                toUserId = model.chatTargetUid.toLongOrNull() ?: 0L
                bizId = model.sceneType
                conversationId = model.conversationId
                timestamp = now
                updateTime = now
                status = ImRequestManager.STATUS_SENDING
            }
            ChatRepository.insertMessage(message)
            model.getPagingInfo().addCount(1)
            model.dispatchRefreshDbFlow()
            ImRequestManager.enqueue(SendChatRequest(message.requestId))
            return message
        }
    }
}
