package app.taskobserver

import app.driver.status.LocaleManager
import slc.AutoAcceptService

/** A task card's countdown ended: the SLC service drops the expired tasks, and the card goes with them. */
internal fun LocaleManager.onCountdownFinished() {
    AutoAcceptService.getInstance().refreshPendingTasks()
}
