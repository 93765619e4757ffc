package request

/** The message-content request, under the name the arrival processor imports. */
typealias ChatMsgContentRequest = app.chat4.ChatMsgContentRequest
