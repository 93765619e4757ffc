/*
 * Builds, on demand, a log line that reports the result of the auto-update working-status call.
 */
package com.dalveren.foody.driver

import result.ApiResult

class AutoUpdateStatusLog(private val result: ApiResult<Boolean>) : Function0<String> {
    override fun invoke(): String {
        return "autoUpdateWorkingStatus() >>> $result"
    }
}
