/*
 * Same flow as the id callback: each Long sets the mediator's value to model.buildMessageListFor()
 * through refreshChatListFromId, so calls must come from the main thread.
 */
package com.dalveren.foody.driver.im

import androidx.lifecycle.MediatorLiveData
import chat.message.ChatMessage

class ChatListRefreshOnIdAlt(
    private val data: MediatorLiveData<List<ChatMessage>>,
    private val model: BaseChatViewModel
) : (Long) -> Unit {
    fun refreshChatListFromId(conversationId: Long) {
        data.value = model.buildMessageListFor()
    }

    override fun invoke(p1: Long) {
        refreshChatListFromId(p1)
    }
}
