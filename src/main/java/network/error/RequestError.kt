package network.error

/**
 * Why a core-server request failed: the answer's error code, or a TCPError ordinal when no answer came.
 */
class RequestError(val code: Int, override val message: String? = null) : Exception(message)
