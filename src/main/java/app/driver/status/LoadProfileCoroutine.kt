/*
 * Republishes the stored working status by running the refresh action on the main thread.
 */
package app.driver.status

import result.ApiResult

internal object LoadProfileCoroutine {
    suspend fun load(result: ApiResult.Success<Boolean>) {
        AccountRepository.runOnMain(AccountRepository, ClearProfileFlowAction)
    }
}
