package inittask

/** An init task with a name, run once by the app's init manager. */
typealias BaseInitTask = callback.NamedInitTask
