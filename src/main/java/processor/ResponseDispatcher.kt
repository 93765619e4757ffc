package processor

/** The dispatcher of core-server answers. */
typealias ResponseDispatcher = dispatch.ResponseDispatcher
