/*
 * Constant log message for when the account suspended dialog must be shown.
 */
package app.driver.status

internal object SuspendDialogNeededLog : () -> String {
    override fun invoke(): String = "onDriverStatus() >>> need to show account suspended dialog"

}
