package listener

/** Push listener of the IM client. */
typealias MessageListener = chatapi.MessageListener
