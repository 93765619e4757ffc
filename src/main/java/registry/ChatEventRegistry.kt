package registry

/** The chat registry, under the name the chat view model imports. */
typealias ChatEventRegistry = chat.sync.ChatEventRegistry
