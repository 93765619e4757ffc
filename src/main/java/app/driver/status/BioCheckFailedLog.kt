/*
 * Lazily builds the log message for a failed biometric setting check.
 */
package app.driver.status

import network.ApiError2

internal class BioCheckFailedLog(private val failure: ApiError2?) : () -> String {
    override fun invoke(): String = "checkIfNeedShowBioSetting() >>> failed: $failure"
}
