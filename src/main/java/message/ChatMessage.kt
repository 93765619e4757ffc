package message

/** A chat message. */
typealias ChatMessage = chat.message.ChatMessage
