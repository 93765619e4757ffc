package registry

/** The chat registry. */
typealias AppStateRegistry = chat.sync.AppStateRegistry
