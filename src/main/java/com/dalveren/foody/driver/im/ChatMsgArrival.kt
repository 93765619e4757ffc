/*
 * Handles one incoming chat message. A message for another conversation is only logged. A matching
 * one raises the paging count by one, is pushed as the latest message, and then triggers either a
 * database refresh or a load of messages after the latest timestamp. Finally the conversation is
 * marked read when visible, or a pending read update is flagged.
 */
package com.dalveren.foody.driver.im

import com.dalveren.protocol.action.ChatMsg
import app.chat.ChatLogger
import chat.mapping.ChatMessageMapper
import app.chat.store.ChatRepository

class ChatMsgArrival(
    private val msg: ChatMsg,
    private val model: BaseChatViewModel
) {
    suspend operator fun invoke() {
        ChatLogger.logLazy(msg.requestid) { "Chat arrived, msg: $msg" }

        if (msg.conversation_id != model.getConversationId()) {
            ChatLogger.d(
                "Not the same conversation, this: ${msg.conversation_id}, current: ${model.getConversationId()}"
            )
        } else {
            model.getPagingInfo().addCount(1)
            val chatMsg = ChatMessageMapper.toChatMessage(msg)
            model.runWithContext { model.dispatchLatestMessage(chatMsg) }

            if (model.checkMsgHasContent(msg)) {
                model.dispatchRefreshDbFlow()
            } else {
                model.loadMessagesAfter(
                    model.getPagingInfo().getLatestTimestamp().get()
                )
            }

            if (model.isVisibleOf()) {
                ChatRepository.updateLastReadAsync(model.getConversationId())
            } else {
                model.getPendingUpdateOf().set(true)
            }
        }
    }
}
