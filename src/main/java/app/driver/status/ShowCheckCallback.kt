/*
 * On each app state change, runs the repository's show check if the repository says it should run.
 */
package app.driver.status

import app.config2.AppStateManager

internal class ShowCheckCallback : AppStateManager.AppStateListener {
    override fun onChanged() {
        if (AccountRepository.shouldRunShowCheck(AccountRepository)) {
            AccountRepository.runShowCheck(AccountRepository)
        }
    }
}
