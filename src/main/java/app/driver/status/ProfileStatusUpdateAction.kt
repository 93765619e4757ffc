/*
 * Combines a new service info with the current profile and publishes the pair to the user state
 * LiveData.
 */
package app.driver.status

import app.driver.dto.ServiceInfo2
import app.driver.dto.UserState
import com.dalveren.foody.driver.user.model.UserProfile
import result.ApiResult

internal object ProfileStatusUpdateAction : (ServiceInfo2) -> Unit {
    override fun invoke(status: ServiceInfo2) {
        val successProfile = AccountRepository.profileLiveData().value as? ApiResult.Success<*>
        // Stops without updating when the profile LiveData holds no success or when its data is
        // null.
        val oldProfile = successProfile?.data() as UserProfile? ?: return
        AccountRepository.userStateLiveData().value = UserState(oldProfile, status)
    }
}
