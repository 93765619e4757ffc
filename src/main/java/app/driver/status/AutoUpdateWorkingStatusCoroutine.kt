/*
 * Logs a failed working status update and passes it to the repository; unforced options in mode 1
 * skip both steps.
 */
package app.driver.status

import logging.Logger2
import result.ApiResult

internal class AutoUpdateWorkingStatusCoroutine(private val status: UpdateOptions) {
    suspend fun update(item: ApiResult.Failure) {
        if (status.isForced() || status.mode() != 1) {
            Logger2.error("UserManager", AutoUpdateErrorLog(item))
            AccountRepository.onWorkingStatusError(AccountRepository, item)
        }
    }
}
