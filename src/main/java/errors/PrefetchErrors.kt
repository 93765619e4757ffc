package errors

/** The prefetch error, under the package the listener and the debug recorder import it from. */
typealias PrefetchException = exceptions.PrefetchException

/** Readable text for the prefetch error codes. */
object PrefetchErrorMessages {
    fun messageOf(errorCode: Int): String = when (errorCode) {
        1001 -> "Request is null"
        1002 -> "Prefetch service not initialized"
        1003 -> "API identifier is null"
        1004 -> "Cache key is null"
        3001 -> "Prefetch failed"
        else -> "Unknown prefetch error"
    }

    fun format(errorCode: Int): String = "[$errorCode] ${messageOf(errorCode)}"
}
