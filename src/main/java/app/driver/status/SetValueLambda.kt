/*
 * Unwraps a result that must be ApiResult.Success, sets it on the status LiveData, and only then
 * passes it to handleServiceInfo.
 */
package app.driver.status

import app.driver.dto.ServiceInfo2
import result.ApiResult

internal class SetValueLambda(
    private val result: ApiResult<ServiceInfo2>,
) {
    suspend fun execute() {
        val value = (result as ApiResult.Success<ServiceInfo2>).value
        statusLiveData().setValue(value)
        handleServiceInfo(value)
    }
}
