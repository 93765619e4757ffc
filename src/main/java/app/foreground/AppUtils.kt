package app.foreground

/** The app context holder, under the name the chat and order code import. */
typealias AppUtils = AppContextHolder
