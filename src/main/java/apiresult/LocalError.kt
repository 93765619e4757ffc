package apiresult

/**
 * A call that failed on the device before any answer came: no network, or a failed hand-off to
 * another process.
 */
class LocalError(message: String?) : Exception(message)
