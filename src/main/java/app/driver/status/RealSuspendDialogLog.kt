/*
 * Supplies, when invoked, the fixed log text marking that the suspend dialog is actually being
 * shown.
 */
package app.driver.status

internal object RealSuspendDialogLog : () -> String {
    override fun invoke() = "real show suspend account dialog."
}
