/*
 * Supplies, when invoked, the fixed log text saying the suspend-account dialog should be shown.
 */
package app.driver.status

object LogSuspendDialog : () -> String {
    override fun invoke() = "should show suspend account dialog."
}
