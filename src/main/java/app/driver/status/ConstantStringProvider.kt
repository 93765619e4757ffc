/*
 * Log message supplier that returns the text it was built with.
 */
package app.driver.status

internal class ConstantStringProvider(private val text: String) : () -> String {
    override fun invoke(): String = text
}
