package app.utils

/** The app context holder. */
typealias AppUtils = app.foreground.AppContextHolder
