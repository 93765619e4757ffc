/*
 * Whenever a message list arrives, sets the mediator's value to the list rebuilt by
 * model.buildMessageListFor(), which requires the main thread.
 */
package com.dalveren.foody.driver.im

import androidx.lifecycle.MediatorLiveData
import chat.message.ChatMessage

class ChatListRefreshOnList(
    private val data: MediatorLiveData<List<ChatMessage>>,
    private val model: BaseChatViewModel
) : Function1<List<ChatMessage>, Unit> {
    override fun invoke(list: List<ChatMessage>) {
        data.value = model.buildMessageListFor()
    }
}
