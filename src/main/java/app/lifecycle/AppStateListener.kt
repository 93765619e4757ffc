package app.lifecycle

/** The foreground/background listener that TaskRunner registers tasks as, under the APM tasks' name. */
typealias AppStateListener = mf0.AppStateListener
