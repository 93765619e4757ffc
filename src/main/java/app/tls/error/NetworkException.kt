package app.tls.error

/**
 * A request that got no usable answer from the network.
 */
class NetworkException(cause: Throwable? = null) : Exception(cause?.message ?: "network error", cause)
