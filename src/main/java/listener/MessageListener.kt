package listener

/** Push listener of the IM client, under the name the chat view model imports. */
typealias MessageListener = chatapi.MessageListener
