package network

/** A call that got no usable answer, under the name the order popups check errors by. */
typealias NetworkException = ApiError
