/*
 * Exception carrying a message plus an integer code that callers can read back.
 */
package app.tls.error

class ErrorCodeException(
    msg: String,
    val code: Int
) : Exception(msg)
