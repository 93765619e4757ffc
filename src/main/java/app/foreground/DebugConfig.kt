package app.foreground

/** Whether this is a debug build: the app context holder knows it. */
typealias DebugConfig = AppContextHolder
