package network

/** A call that got no usable answer. */
typealias NetworkException = ApiError
