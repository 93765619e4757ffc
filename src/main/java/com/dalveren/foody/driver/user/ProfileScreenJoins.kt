package com.dalveren.foody.driver.user

import androidx.lifecycle.LiveData
import app.driver.status.AccountRepository
import com.dalveren.foody.driver.user.model.UserProfile
import dto.AcceptOrderModeData
import user.UserViewModel

// What the profile and driver-id screens read from the user view model and the profile.

internal fun UserViewModel.getUserProfile(): LiveData<UserProfile> = userProfile

internal val UserViewModel.confirmPendingLive: LiveData<Boolean> get() = confirmPendingState

internal val UserViewModel.menuEnabled: LiveData<Boolean> get() = menuEnabledState

/** The KYC reviews of the profile's fields. */
internal val UserViewModel.kycStatus: LiveData<AcceptOrderModeData> get() = AccountRepository.kycStatusLiveData()

internal val UserProfile.avatar: String? get() = getAvatar()

internal val UserProfile.isInAgencyMode: Boolean get() = isInAgencyMode()
