package app.http

/** A request answered with an HTTP status other than 2xx. */
class HttpError(message: String?, val code: Int) : Exception(message)
