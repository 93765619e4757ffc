/*
 * Fetches the user profile through a Retrofit ProfileService that is created on first use.
 * fetchProfile runs the call synchronously and passes any body through fillDefaults. It reports a
 * missing avatar and wraps the outcome in ApiResult. fillDefaults relies on isComplete to decide
 * whether null fields must be replaced with empty strings.
 */
package app.user.profile

import app.config2.GlobalConfig
import app.tls.error.EmptyResult
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.user.model.ProfileResponse
import com.dalveren.foody.driver.user.model.UserProfile
import app.http.HttpError
import report.ErrorReporter
import result.ApiResult
import logging.Logger2
import util.LazyFactory
import service.ServiceLocator
import java.security.InvalidParameterException

class RemoteUserDataSource2 {

    /**
     * The block logs and throws IllegalArgumentException when the base URL is null or blank, or
     * when no INetworkService is registered. It runs only when profileService is first read.
     */
    val profileServiceLazy = LazyFactory.create {
        val baseUrl = GlobalConfig.foodyBaseUrl
        if (baseUrl.isNullOrBlank()) {
            Logger2.error("UserProfileFetcher") {
                "empty base url"
            }
            throw IllegalArgumentException("empty base url")
        }
        val service = ServiceLocator.get(INetworkService::class.java)
        if (service == null) {
            Logger2.error("UserProfileFetcher") {
                "fail to get NetworkService"
            }
            throw IllegalArgumentException("fail to get NetworkService")
        }
        val retrofitClient = service.getRetrofitClient(baseUrl)
        Logger2.debug("UserProfileFetcher") {
            "getRetrofitClient($baseUrl) >>> $retrofitClient"
        }
        retrofitClient.create(ProfileService::class.java)
    }

    val profileService: ProfileService
        get() = profileServiceLazy.value

    fun fetchProfile(): ApiResult<ProfileResponse> {
        return try {
            // execute blocks the calling thread until the call finishes. Any exception in the try,
            // including one raised while resolving profileService, is returned as
            // ApiResult.Failure.
            val response = profileService.getProfile().execute()
            if (response.isSuccessful) {
                // A null body gives Failure(EmptyResult). Any non-null body is returned as
                // Success, even one with a nonzero code.
                response.body()?.let { fillDefaults(it) }?.let {
                    // Only code 0 with data present is logged and checked for a missing avatar.
                    // That check sends a report to ErrorReporter but does not change the returned
                    // result.
                    if (it.code == 0 && it.data != null) {
                        Logger2.debug(TAG) {
                            "fetchUserProfileFromNetwork() >>> ${it.data.profile}"
                        }
                        if (it.data.profile.isAvatarMissing()) {
                            val message = "invalid avatar.id in UserProfileResponse.UserProfile:\n${it.data.profile}"
                            ErrorReporter.report(InvalidParameterException(message), message)
                        }
                    }
                    ApiResult.Success(it)
                } ?: ApiResult.Failure(EmptyResult())
            } else {
                // A response that is not successful becomes an HttpError carrying the HTTP message
                // and status code.
                ApiResult.Failure(HttpError(response.message(), response.code()))
            }
        } catch (e: Exception) {
            ApiResult.Failure(e)
        }
    }

    // Replaces the null fields of an incomplete profile with empty strings.
    fun fillDefaults(profileResponse: ProfileResponse): ProfileResponse {
        return profileResponse.apply {
            data?.run {
                profile?.run {
                    // The profile is rebuilt only when isComplete finds a null. Gender, fleetType
                    // and serviceType are copied unchanged, so a null gender stays null. For
                    // example, a profile with null email and gender gets an email of "" but keeps
                    // a null gender, and it still counts as incomplete on a later check.
                    if (!isComplete(this)) {
                        // Assigning data.profile changes the passed response in place, and apply
                        // returns that same object.
                        data.profile = UserProfile(
                            id = id ?: "",
                            name = name ?: "",
                            avatarId = avatarId ?: "",
                            phone = phone ?: "",
                            email = email ?: "",
                            gender = gender,
                            state = state ?: "",
                            city = city ?: "",
                            vehiclePlateNo = vehiclePlateNo ?: "",
                            bankAccount = bankAccount ?: "",
                            emergencyContactPhone = emergencyContactPhone ?: "",
                            area_id = area_id ?: "",
                            shopee_account_username = shopee_account_username ?: "",
                            fleetType = fleetType,
                            serviceType = serviceType
                        )
                    }
                }
            }
        }
    }

    /**
     * True only when all thirteen listed fields are non-null. FleetType and serviceType are not
     * checked.
     */
    fun isComplete(profile: UserProfile): Boolean {
        return listOf(
            profile.id,
            profile.name,
            profile.avatarId,
            profile.phone,
            profile.email,
            profile.gender,
            profile.state,
            profile.city,
            profile.vehiclePlateNo,
            profile.bankAccount,
            profile.emergencyContactPhone,
            profile.area_id,
            profile.shopee_account_username
        ).all {
            it != null
        }
    }

    companion object {
        private const val TAG = "RemoteUserDataSource"
    }
}
