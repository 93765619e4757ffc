/*
 * Combines a new profile with the current service info into the user state; if there is no service
 * info yet, nothing changes.
 */
package app.driver.status

import app.driver.dto.UserState
import com.dalveren.foody.driver.user.model.UserProfile

internal object ProfileUpdateAction : (UserProfile) -> Unit {
    override fun invoke(profile: UserProfile) {
        val oldState = AccountRepository.serviceInfoLiveData().value ?: return
        AccountRepository.userStateLiveData().value = UserState(profile, oldState)
    }
}
