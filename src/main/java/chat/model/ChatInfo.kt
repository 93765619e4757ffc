package chat.model

/** The chat a screen opens. */
typealias ChatInfo = chatmodel.ChatInfo
