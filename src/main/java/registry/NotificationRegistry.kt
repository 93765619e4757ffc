package registry

/** The chat registry. */
typealias NotificationRegistry = chat.sync.NotificationRegistry
