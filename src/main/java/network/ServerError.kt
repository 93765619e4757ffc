package network

/**
 * The server answered, but with a non-zero error code in its response body.
 */
class ServerError(val code: Int?, message: String?) : Exception(message)
