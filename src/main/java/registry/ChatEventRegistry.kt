package registry

/** The chat registry. */
typealias ChatEventRegistry = chat.sync.ChatEventRegistry
