package chat.model

/** The chat a screen opens, under the name this package's users import. */
typealias ChatInfo = chatmodel.ChatInfo
