package chatrequest

/** The message-content request, under the name the chat view model imports. */
typealias MsgFetchRequest = app.chat4.ChatMsgContentRequest
