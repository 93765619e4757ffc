package app.common

/** The app-wide coroutine scope, under the name the APM tasks use. */
typealias AppScope = app.login.AppScope
