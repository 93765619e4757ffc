/*
 * Moves the LiveData into a failed state: the account status is cleared and the working status is
 * set to the given failure.
 */
package app.driver.status

import result.ApiResult

internal class SetSuspendStateAction(private val failure: ApiResult.Failure) : () -> Unit {
    override fun invoke() {
        AccountRepository.accountStatusLiveData().value = null
        AccountRepository.workingStatusLiveData().value = failure
    }
}
