/*
 * Publishes the given account status response to the account status LiveData.
 */
package app.driver.status

import app.driver.dto.AccountStatusResponse

internal class StatusSetter(private val status: AccountStatusResponse) : () -> Unit {
    override fun invoke() {
        AccountRepository.accountStatusLiveData().value = status
    }
}
