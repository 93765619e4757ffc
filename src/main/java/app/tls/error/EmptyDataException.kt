package app.tls.error

/**
 * A server answer that reports success but carries no data.
 */
class EmptyDataException(message: String = "empty data in response") : Exception(message)
