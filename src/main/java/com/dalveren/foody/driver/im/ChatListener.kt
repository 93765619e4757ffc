package com.dalveren.foody.driver.im

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Tells the open chats that a message of a conversation was dispatched to this device.
 */
class ChatListener private constructor() {

    class ConversationKey(val convID: String)

    class NewMessageEvent(val conversationID: ConversationKey)

    private val events = MutableSharedFlow<NewMessageEvent>(extraBufferCapacity = 16)

    val newMessageDispatchedEventFlow: SharedFlow<NewMessageEvent> = events

    fun dispatch(conversationId: Long) {
        events.tryEmit(NewMessageEvent(ConversationKey(conversationId.toString())))
    }

    companion object {
        val instance = ChatListener()
    }
}
