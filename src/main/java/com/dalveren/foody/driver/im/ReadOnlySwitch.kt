/*
 * Logs the conversation id and switches the chat state to READ_ONLY. The assignment is
 * synchronous, so it must run on the main thread.
 */
package com.dalveren.foody.driver.im

import app.chat.ChatLogger

class ReadOnlySwitch(
    private val model: BaseChatViewModel
) {
    suspend operator fun invoke() {
        ChatLogger.d("orderToConversationId() >>> switch chat state to [READ_ONLY], conversationId=${model.getConversationId()}")
        model.getChatStateLiveData().value = BaseChatViewModel.ChatState.READ_ONLY
    }
}
