package app.foreground

/** The app context holder. */
typealias AppUtils = AppContextHolder
