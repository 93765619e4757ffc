package chat.service

/** Push listener of the IM client, under the name the chat initializer imports. */
typealias MessageListener = chatapi.MessageListener
