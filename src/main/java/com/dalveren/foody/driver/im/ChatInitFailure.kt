/*
 * Maps a chat initialization failure onto the view model's state and error LiveData. A
 * conversation-not-exists code marks the chat DELETED, and every other failure marks it
 * INIT_FAILED. The state is set directly, which LiveData allows only on the main thread.
 */
package com.dalveren.foody.driver.im

import app.tls.error.ErrorCodeException
import app.tls.error.WrappedCauseException
import app.chat.ChatLogger

class ChatInitFailure(
    private val exception: Exception,
    private val model: BaseChatViewModel
) {
    suspend operator fun invoke() {
        if (exception is ErrorCodeException) {
            // 15506000: the conversation does not exist
            if (exception.code == 15506000) {
                ChatLogger.d("orderToConversationId() >>> switch chat state to [DELETED] due to ERROR_CONVERSATION_NOT_EXISTS")
                model.getChatStateLiveData().value = BaseChatViewModel.ChatState.DELETED
            } else {
                ChatLogger.d("orderToConversationId() >>> switch chat state to [DELETED] due to code=${exception.code}, msg=${exception.message}")
                model.getChatStateLiveData().value = BaseChatViewModel.ChatState.INIT_FAILED
            }
            // postValue delivers the error on a later main-thread pass, so observers see the new
            // chat state before they see this error.
            model.getErrorLiveData().postValue(exception)
        } else {
            ChatLogger.d("orderToConversationId() >>> switch chat state to [DELETED] due to ex: ${exception.message}")
            model.getChatStateLiveData().value = BaseChatViewModel.ChatState.INIT_FAILED

            model.getErrorLiveData().value = WrappedCauseException(exception)
        }
    }
}
