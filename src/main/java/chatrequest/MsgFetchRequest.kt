package chatrequest

/** The message-content request. */
typealias MsgFetchRequest = app.chat4.ChatMsgContentRequest
