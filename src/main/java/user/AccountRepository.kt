package user

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import app.driver.dto.AccountStatusResponse
import app.driver.status.AccountRepository as Repository
import com.dalveren.foody.driver.user.model.Area
import com.dalveren.foody.driver.user.model.UserProfile
import com.dalveren.foody.driver.user.model.UserProfileResponse
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import kotlinx.coroutines.CoroutineScope
import model.HubData
import model.ProfileState
import result.ApiResult

/**
 * The driver's account as [UserViewModel] reads it: the results the account repository
 * ([Repository]) publishes, and its fetches.
 */
internal object AccountRepository {
    fun getAccountStatus(): LiveData<ApiResult<AccountStatusResponse>> = Repository.accountStatusResultLiveData().known()

    fun getStatusFactory(): Repository.StatusFactory = Repository.getStatusFactory()

    fun getAutoAcceptStatus(): LiveData<ApiResult<AutoAcceptStatus>> = Repository.autoAcceptLiveData()

    fun getCurrentStatus(): LiveData<AccountStatusResponse> = Repository.accountStatusLiveData()

    fun getUserProfile(): LiveData<ApiResult<UserProfile>> = Repository.profileLiveData().known()

    /** The driver's working area, from the profile. */
    fun getArea(): LiveData<ApiResult<Area>> = Repository.profileResponseLiveData().map { result: ApiResult<UserProfileResponse>? ->
        when (result) {
            is ApiResult.Success -> result.value.area?.let { ApiResult.Success(it) }
                ?: ApiResult.Failure(IllegalStateException("profile has no area"))
            is ApiResult.Failure -> result
            null -> ApiResult.Failure(IllegalStateException("no profile"))
        }
    }

    fun getProfileState(): LiveData<ProfileState> = Repository.profileLiveData().map { result: ApiResult<UserProfile>? ->
        when (result) {
            null -> ProfileState.IDLE
            is ApiResult.Success -> ProfileState.LOADED
            is ApiResult.Failure -> ProfileState.FAILED
        }
    }

    /** Whether the hub is opened for the driver. */
    fun getHubEnabled(): LiveData<ApiResult<Boolean>> =
        Repository.userStateLiveData().map { ApiResult.Success(it.isHubInWhiteList) }

    fun getHubResult(): LiveData<ApiResult<HubData>> = Repository.userStateLiveData().map { ApiResult.Success(HubData(it.isHubMember)) }

    fun getHubInfo(): LiveData<HubData> = Repository.userStateLiveData().map { HubData(it.isHubMember) }

    fun refreshUserData(scope: CoroutineScope) = Repository.refreshUserData(scope)

    fun loadUserData(scope: CoroutineScope) = Repository.loadUserData(scope)

    /** A refresh is about to start: the status shown so far is kept until the new one comes. */
    fun prepareRefresh() {
        Repository.getCachedStatus()
    }

    suspend fun refreshAccountStatus(): ApiResult<AccountStatusResponse> = Repository.fetchAccountStatus()

    suspend fun updateAutoAccept(status: AutoAcceptStatus): ApiResult<Boolean> = Repository.updateAutoAccept(status)

    fun navigateToStatus(activity: Activity?, status: AccountStatusResponse): Boolean =
        Repository.navigateToStatus(activity, status)

    /** The results as they come, without the null that the repository publishes once the driver signs out. */
    private fun <T> LiveData<T>.known(): LiveData<T> =
        MediatorLiveData<T>().also { known -> known.addSource(this) { if (it != null) known.value = it } }
}
