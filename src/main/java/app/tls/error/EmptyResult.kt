package app.tls.error

/** A request answered with success but no body. */
class EmptyResult : Exception("empty response body")
