/*
 * Lazily formats the auto-update working status failure into a log message.
 */
package app.driver.status

import result.ApiResult

internal class AutoUpdateErrorLog(private val error: ApiResult.Failure) : () -> String {
    override fun invoke(): String = "autoUpdateWorkingStatus() >>> error: $error"
}
