package network

/**
 * A call that got no usable answer: no response, an HTTP error status (its [code]), an empty or
 * unreadable body, or a thrown exception (its cause).
 */
class ApiError(
    val code: Int = 0,
    message: String? = null,
    cause: Throwable? = null,
) : Exception(message ?: cause?.toString(), cause) {

    constructor(throwable: Throwable) : this(cause = throwable)
}
