package network

/** The error a failed call carries, whatever its kind. */
typealias ApiError2 = Throwable
