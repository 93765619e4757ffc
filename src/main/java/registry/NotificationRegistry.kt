package registry

/** The chat registry, under the name the chat view model imports. */
typealias NotificationRegistry = chat.sync.NotificationRegistry
