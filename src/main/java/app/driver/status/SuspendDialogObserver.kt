/*
 * Handles changes to the suspend-dialog flag. A true value logs, marks the dialog as shown, and
 * displays it only while the app is in the foreground. Any other value, including null, goes to
 * onSuspendDialogDismissed.
 */
package app.driver.status

import app.config2.AppStateManager
import logging.Logger2

internal object SuspendDialogObserver : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) = onDialogResult(p1)

    private fun onDialogResult(value: Boolean?) {
        when {
            value == true -> {
                Logger2.debug("UserManager", LogSuspendDialog)
                // The shown flag is set before the foreground check, so a background app records
                // the dialog as shown without displaying it.
                setSuspendDialogShown(true)
                when {
                    AppStateManager.instance.isAppForeground() ->
                        showSuspendDialog()
                }
            }
            else ->
                onSuspendDialogDismissed()
        }
    }
}
