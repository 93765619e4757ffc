package context

/** The context that a log call names as its origin. */
interface BaseContext
