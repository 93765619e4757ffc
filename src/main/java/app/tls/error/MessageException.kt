package app.tls.error

/**
 * Exception holding only a message, with no cause or code.
 */
class MessageException(msg: String): Exception(msg)
