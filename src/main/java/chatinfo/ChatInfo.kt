package chatinfo

/** The chat a screen opens. */
typealias ChatInfo = chatmodel.ChatInfo
