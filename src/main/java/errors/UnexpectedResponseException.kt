package errors

/** A call answered with a result of a kind the caller doesn't handle. */
class UnexpectedResponseException : Exception("unexpected response")
