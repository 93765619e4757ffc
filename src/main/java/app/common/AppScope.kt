package app.common

/** The app-wide coroutine scope. */
typealias AppScope = app.login.AppScope
