/*
 * Constant log message for hiding the suspended account dialog.
 */
package app.driver.status

internal object HideSuspendDialogLog : () -> String {
    override fun invoke(): String = "hide suspend account dialog."
}
