package request

/** The message-content request. */
typealias ChatMsgContentRequest = app.chat4.ChatMsgContentRequest
