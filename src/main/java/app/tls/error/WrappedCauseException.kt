/*
 * Exception that wraps a cause; Java derives its message from that cause's toString.
 */
package app.tls.error

class WrappedCauseException(cause: Exception) : Exception(cause)
