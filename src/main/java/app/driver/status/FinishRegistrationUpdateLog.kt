/*
 * Builds, only when invoked, a log line that reports the current status LiveData value as the
 * update status.
 */
package app.driver.status

import drawer.menu.DrawerMenuManager

internal object FinishRegistrationUpdateLog : () -> String {
    override fun invoke() = "finishRegistration() >>>> " +
            "update status = ${DrawerMenuManager.instance.statusLive.value}"
}
