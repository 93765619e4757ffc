/*
 * Wraps an exception as a log message supplier that returns the exception's toString text.
 */
package app.apm.wait

class ExceptionLog(private val exception: Exception) : () -> String {
    override fun invoke(): String = exception.toString()
}
