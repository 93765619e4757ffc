/*
 * Decides whether to prompt the driver to set up biometrics, then emits that decision on the
 * repository's show flow. It runs the status request synchronously through the located network
 * service and turns the raw response into a success or failure result. It then maps that result to
 * a boolean. Only a successful reply saying biometrics are disabled can yield true, and only if
 * the repository's daily show check allows it. When that check refuses, the method returns without
 * emitting anything.
 */
package app.driver.status

import app.driver.dto.BiometricStatus
import app.login.listener.BiometricApi
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.FoodDriverBaseResponse
import logging.Logger2
import network.ApiError
import apiresult.ExpectedTypeHolder
import result.ApiResult as NetworkResult
import network.ServerError
import okhttp3.Response
import service.ServiceLocator

internal object BioSettingCheckCoroutine {
    suspend fun check() {
        val service = ServiceLocator.get(INetworkService::class.java)
        // A missing service and a call that yields no response both end up in the null branch
        // below.
        val response: Response? = service?.execute(BiometricApi.statusRequest())
        val isOtpBioEnabled: NetworkResult<BiometricStatus> =
            when {
                response == null -> NetworkResult.ApiFailure(ApiError(message = "Request failed"))

                !response.isSuccessful -> {
                    // The body is never read on this path, so the response is closed here; its
                    // code and message can still be read after closing.
                    response.close()
                    NetworkResult.ApiFailure(ApiError(response.code, response.message))
                }

                else -> {
                    // Any exception from reading or parsing the body is caught here and turned
                    // into a failure below, so it does not escape the method.
                    val parsed = runCatching<NetworkResult<BiometricStatus>> {
                        val body = response.body?.string()
                        if (body.isNullOrEmpty()) {
                            NetworkResult.ApiFailure(ApiError(message = "Response body is empty"))
                        } else {
                            val baseResponse: FoodDriverBaseResponse<BiometricStatus>? =
                                Gsons.gson().fromJson(body, FoodDriverResponseType().type)
                            when {
                                baseResponse == null ->
                                    NetworkResult.ApiFailure(ApiError(message = "Response body is empty"))

                                // A null or zero error code counts as success; any other value
                                // becomes a server error that carries whatever data came back.
                                baseResponse.error != null && baseResponse.error != 0 ->
                                    NetworkResult.ApiFailure(
                                        ServerError(baseResponse.error, baseResponse.error_msg),
                                        baseResponse.data
                                    )

                                // an expected Empty payload needs no data field
                                BiometricStatus::class.java.name == ExpectedTypeHolder.emptyClassName() ->
                                    NetworkResult.ApiResultSuccess(Empty() as BiometricStatus)

                                baseResponse.data == null ->
                                    NetworkResult.ApiFailure(
                                        ApiError(message = "Response data filed required nonNull but null")
                                    )

                                else -> NetworkResult.ApiResultSuccess(baseResponse.data!!)
                            }
                        }
                    }
                    // Prefers the parsed result, then wraps a caught exception as a failure, and
                    // as a last resort uses a generic error.
                    parsed.getOrNull()
                        ?: parsed.exceptionOrNull()?.let { cause ->
                            NetworkResult.ApiFailure<BiometricStatus>(ApiError(cause = cause))
                        }
                        ?: NetworkResult.ApiFailure(ApiError(message = "Unknown Error"))
                }
            }
        val showBioSetting =
            when {
                // Example: a reply with enabled false goes on to the daily check, while a reply
                // with enabled true falls to the else branch and emits false.
                isOtpBioEnabled is NetworkResult.ApiResultSuccess<BiometricStatus> && !isOtpBioEnabled.data().enabled -> {
                    if (!AccountRepository.checkAndUpdateDailyShowStatus(
                            AccountRepository,
                            AccountRepository.bioSettingShowKey(AccountRepository)
                        )
                    ) {
                        Logger2.info("UserManager", BioSkipLog)
                        // Returns before the emit, so subscribers receive nothing when the daily
                        // show check refuses.
                        return
                    }
                    true
                }

                isOtpBioEnabled is NetworkResult.ApiFailure<*> -> {
                    Logger2.error("UserManager", BioCheckFailedLog(isOtpBioEnabled.error()))
                    false
                }

                else -> {
                    false
                }
            }
        Logger2.info("UserManager", BioShowEmitLog { showBioSetting })
        AccountRepository.showBioSettingFlow().emit(showBioSetting)
    }
}
