/*
 * Builds, only when invoked, a log line that reports the current status LiveData value as the init
 * status.
 */
package app.driver.status

import drawer.menu.DrawerMenuManager

internal object FinishRegistrationInitLog : () -> String {
    override fun invoke() = "finishRegistration() >>>> " +
            "init status = ${DrawerMenuManager.instance.statusLive.value}"
}
