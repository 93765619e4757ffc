package message

/** A chat message, under the name the chat rows import. */
typealias ChatMessage = chat.message.ChatMessage
