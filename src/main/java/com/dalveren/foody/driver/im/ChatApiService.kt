/*
 * fetchApi passes its reified type to api, which returns the single built-in ConversationApi1 and
 * throws for any other type. That implementation takes the conversation's bizId from
 * ChatRepository, then calls markRead2 on the IO dispatcher.
 */
package com.dalveren.foody.driver.im

import app.chat.store.ChatRepository
import chat.conversation.ConversationApi
import dispatchers.AppDispatchers
import kotlinx.coroutines.withContext

/**
 * The chat BFF calls the chat screens make, by interface.
 */
object ChatApiService {

    private val conversationApi1 = object : ConversationApi1 {
        override suspend fun markConversationReadAsync(req: ConversationReadReq): ApiCallResult {
            // A non-numeric chat id, such as "abc", fails with code -1 before any lookup or
            // network call.
            val conversationId = req.chatId.toLongOrNull() ?: return ApiCallResult(false, -1, "bad chat id ${req.chatId}")
            val bizId = ChatRepository.getConversationById(conversationId)?.bizId
                ?: return ApiCallResult(false, -1, "unknown conversation $conversationId")
            val ok = withContext(AppDispatchers.io()) { ConversationApi().markRead2(conversationId, req.readSeq, bizId) }
            return if (ok) ApiCallResult(true) else ApiCallResult(false, -1, "read_conversation failed")
        }
    }

    /**
     * The cast cannot fail for a type api accepts, because api returns an object of that type.
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T> fetchApi(): T = api(T::class.java) as T

    fun api(type: Class<*>): Any = when (type) {
        ConversationApi1::class.java -> conversationApi1
        else -> throw IllegalArgumentException("no chat api ${type.name}")
    }
}
