package processor

/** The dispatcher of core-server answers, under the name CommandReadyProcessor imports. */
typealias ResponseDispatcher = dispatch.ResponseDispatcher
