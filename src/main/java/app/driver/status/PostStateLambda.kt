/*
 * Fetches the user profile and posts it to the status LiveData only when the fetch succeeds, so
 * failures leave the status unchanged.
 */
package app.driver.status

import result.ApiResult

internal object PostStateLambda {

    suspend fun execute() {
        val result = userRepository().fetchProfile()
        if (result is ApiResult.Success) {
            statusLiveData().postValue(result.value)
        }
    }
}
