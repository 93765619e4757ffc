package com.dalveren.foody.driver.im

import app.chat.store.ChatRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Follows the newest messages of the chat in the database, as many as the list shows, and hands
 * each change to the view model.
 */
class DbFlowUpdate(private val model: BaseChatViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val limit = model.dbFlowLimit
        val flow = ChatRepository.observeMessages(model.conversationId, limit) ?: return
        flow.collect { list ->
            model.runWithContext { model.onMessagesLoaded(list, limit) }
        }
    }
}
