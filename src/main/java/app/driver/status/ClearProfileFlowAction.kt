/*
 * Publishes the stored working status as a success to the working status LiveData.
 */
package app.driver.status

import result.ApiResult

internal object ClearProfileFlowAction : () -> Unit {
    override fun invoke() {
        AccountRepository.workingStatusLiveData().value =
            ApiResult.Success(AccountRepository.statusStore().workingStatus().get())
    }
}
