package app.utils

/** The app context holder, under the name the order popups import. */
typealias AppUtils = app.foreground.AppContextHolder
