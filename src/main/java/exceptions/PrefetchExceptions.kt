package exceptions

import errors.PrefetchErrorMessages
import network.ApiError

/**
 * Why a prefetch could not run or was not cached. The codes: 1001 no request, 1002 service not
 * initialized, 1003 no API identifier, 1004 no cache key, 3001 prefetch failed.
 */
class PrefetchException(val errorCode: Int) : Exception(PrefetchErrorMessages.messageOf(errorCode)) {
    fun detail(): Int = errorCode
}

/** Several APIs of one batch failed; [errors] holds each failure. */
class AggregateException(val errors: List<Throwable>) :
    Exception(errors.joinToString(", ") { it.message ?: it.javaClass.simpleName }, errors.firstOrNull())

/** The server marked the API as not to be prefetched, which turns prefetching off. */
class ApiDisabledException : Exception("Prefetch disabled by server")

/** The API answered with an HTTP error. */
class ApiErrorException(val error: ApiError) : Exception(error.message, error)

/** The prefetch config does not allow this API. */
class ApiNotAllowedException : Exception("API not allowed to prefetch")

/** The request did not reach the server or its answer did not come back. */
class NetworkException(cause: Throwable) : Exception(cause.message, cause)

/** The API rejected the answer it was given (a business error or an unreadable body). */
class ResponseParseException(cause: Throwable) : Exception(cause.message, cause)
