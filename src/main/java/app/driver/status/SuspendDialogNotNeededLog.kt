/*
 * Constant log message for when no account suspended dialog is needed.
 */
package app.driver.status

internal object SuspendDialogNotNeededLog : () -> String {
    override fun invoke(): String = "onDriverStatus() >>> no need to show account suspended dialog"
}
