package app.chat2

import chat.message.ChatMessage

/**
 * Told of each chat message that arrives for a business the chat serves.
 */
fun interface NewMsgCallback {
    fun onNewMessage(message: ChatMessage)
}
