package app.driver.status

import androidx.lifecycle.MutableLiveData
import app.driver.dto.ServiceInfo2
import com.dalveren.foody.driver.user.model.UserProfileResponse
import dispatchers.AppDispatchers
import drawer.menu.DrawerMenuManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.withContext
import result.ApiResult

// The account repository's steps as functions of this package.

/** The driver's metadata as last fetched. */
internal fun statusLiveData(): MutableLiveData<ServiceInfo2> = AccountRepository.serviceInfo

internal fun userRepository(): AccountRepository.MetadataRepository = AccountRepository.metadataRepository()

internal fun handleServiceInfo(info: ServiceInfo2) = AccountRepository.handleServiceInfo(info)

/** Fetches the metadata and publishes it. */
internal suspend fun refreshStatus() {
    val result = withContext(AppDispatchers.io()) { userRepository().fetchProfile() }
    if (result is ApiResult.Success) {
        withContext(AppDispatchers.main()) { SetValueLambda(result).execute() }
    }
}

/** Fetches the account status, publishes it and fits the drawer menu to it. */
internal suspend fun checkAccountStatus() {
    DrawerMenuManager.updateDrawerStatus(AccountRepository.fetchAccountStatus())
}

internal fun setSuspendDialogShown(shown: Boolean) = AccountRepository.setSuspendDialogShown(shown)

internal fun showSuspendDialog() = AccountRepository.showSuspendDialog()

internal fun onSuspendDialogDismissed() = AccountRepository.onSuspendDialogDismissed()

internal fun cacheProfile(response: UserProfileResponse?): Boolean = AccountRepository.cacheProfile(response)

internal fun currentProfile(): UserProfileResponse? = AccountRepository.currentProfile()

/** Whether the account still needs a password: true asks the driver to set one. */
internal fun eventFlow(): MutableSharedFlow<Boolean> = AccountRepository.passwordUnset
