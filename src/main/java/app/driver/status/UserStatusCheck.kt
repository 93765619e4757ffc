/*
 * Fetches the account's sensitive info. If that request succeeds and the account has no non-blank
 * password, the code then asks the server whether a field can be changed. Both responses are
 * decoded the same way, from the shared base-response envelope into an ApiResult success or
 * failure, and any exception thrown during decoding becomes a failure. A check code of 0 leads to
 * caching the current profile; if caching fails, the method returns without logging or emitting
 * anything. Otherwise errors are logged and isCheckSuccess is emitted on eventFlow.
 */
package app.driver.status

import network.ApiError
import result.ApiResult
import apiresult.ExpectedTypeHolder
import network.ServerError
import app.driver.dto.CheckChangeFieldReq
import app.driver.dto.CheckResultResp
import app.driver.dto.TobAccountResponse
import app.network.UrlProvider
import app.user.profile.RemoteUserDataSource
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.FoodDriverBaseResponse
import service.ServiceLocator
import logging.Logger2
import json.JsonConverter

internal object UserStatusCheck {

    suspend fun execute() {
        // If no network service is registered, response is null, and that becomes a failure below
        // instead of an exception.
        val response = ServiceLocator.getService(INetworkService::class.java)?.doGet(
            UrlProvider.instance.getSensitiveInfoUrl()
        )
        val result: ApiResult<TobAccountResponse> = when {
            response == null -> ApiResult.ApiFailure(ApiError(message = "Request failed"))
            !response.isSuccessful -> {
                // The body is never read on this path, so the response is closed before its code
                // and message are copied into the failure.
                response.close()
                ApiResult.ApiFailure(ApiError(response.code, response.message))
            }
            else -> try {
                // A null body gives a null json, which is treated the same as an empty body.
                val json = response.body?.string()
                when {
                    json.isNullOrEmpty() -> ApiResult.ApiFailure(ApiError(message = "Response body is empty"))
                    else -> {
                        // TypeToken keeps the generic argument, so Gson decodes data as
                        // TobAccountResponse instead of a generic map.
                        val bodyRaw: FoodDriverBaseResponse<TobAccountResponse>? =
                            Gsons.instance.gson.fromJson(
                                json,
                                object : TypeToken<FoodDriverBaseResponse<TobAccountResponse>>() {}.type
                            )
                        val r = bodyRaw
                        when {
                            r == null -> ApiResult.ApiFailure(ApiError(message = "Response body is empty"))
                            // An error code of null or 0 means success; any other code is a server
                            // error, and the decoded data is still attached to that failure.
                            r.error != null && r.error != 0 ->
                                ApiResult.ApiFailure(ServerError(r.error, r.error_msg), r.data)
                            else -> when {
                                // When the expected type name matches TobAccountResponse, an Empty
                                // instance is returned in place of the decoded data.
                                ExpectedTypeHolder.expectedType() == TobAccountResponse::class.java.name ->
                                    ApiResult.ApiResultSuccess(Empty() as TobAccountResponse)
                                r.data == null ->
                                    ApiResult.ApiFailure(ApiError(message = "Response data filed required nonNull but null"))
                                else -> ApiResult.ApiResultSuccess(r.data)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Catches exceptions from reading the body or parsing the JSON and turns them into
                // failures.
                when {
                    e != null -> ApiResult.ApiFailure(ApiError(throwable = e))
                    else -> ApiResult.ApiFailure(ApiError(message = "Unknown Error"))
                }
            }
        }

        // Each result built above is either a success or a failure, so only one of value and error
        // can be non-null.
        val value: TobAccountResponse? = when (result) {
            is ApiResult.ApiResultSuccess -> result.value
            else -> null
        }

        val error = when (result) {
            is ApiResult.ApiFailure -> result.error
            else -> null
        }

        // A null account, a null password and a blank password all count as no password; for
        // example, a password of only spaces gives hasPassword false.
        val accountPassword = value?.account?.password
        val hasPassword = when {
            accountPassword == null -> false
            else -> accountPassword.isNotBlank()
        }

        // Int.MIN_VALUE marks that no check code arrived, and it can never equal the success code
        // 0.
        var checkResultCode = Int.MIN_VALUE
        var isCheckSuccess = false

        // Only a successfully loaded account without a password triggers the follow-up check.
        if (result is ApiResult.ApiResultSuccess && !hasPassword) {
            // If the service is missing, secondResult is null, which gives no value, no error, and
            // therefore the sentinel code.
            val secondResult: ApiResult<CheckResultResp>? = ServiceLocator.getService(INetworkService::class.java)?.doPost(
                RemoteUserDataSource.Companion.ApiEndpoints.instance.getCheckCanChangeFieldUrl(),
                JsonConverter.toJson(CheckChangeFieldReq())
            )?.let { response2 ->
                when {
                    // The unread body is closed here, just as in the first request.
                    !response2.isSuccessful -> {
                        response2.close()
                        ApiResult.ApiFailure(ApiError(response2.code, response2.message))
                    }
                    else -> try {
                        val json2 = response2.body?.string()
                        when {
                            json2.isNullOrEmpty() -> ApiResult.ApiFailure(ApiError(message = "Response body is empty"))
                            else -> {
                                val bodyRaw2: FoodDriverBaseResponse<CheckResultResp>? =
                                    Gsons.instance.gson.fromJson(
                                        json2,
                                        object : TypeToken<FoodDriverBaseResponse<CheckResultResp>>() {}.type
                                    )
                                val r2 = bodyRaw2
                                when {
                                    r2 == null -> ApiResult.ApiFailure(ApiError(message = "Response body is empty"))
                                    r2.error != null && r2.error != 0 ->
                                        ApiResult.ApiFailure(ServerError(r2.error, r2.error_msg), r2.data)
                                    else -> when {
                                        ExpectedTypeHolder.expectedType() == CheckResultResp::class.java.name ->
                                            ApiResult.ApiResultSuccess(Empty() as CheckResultResp)
                                        r2.data == null ->
                                            ApiResult.ApiFailure(ApiError(message = "Response data filed required nonNull but null"))
                                        else -> ApiResult.ApiResultSuccess(r2.data)
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        when {
                            e != null -> ApiResult.ApiFailure(ApiError(throwable = e))
                            else -> ApiResult.ApiFailure(ApiError(message = "Unknown Error"))
                        }
                    }
                }
            }

            val secondValue: CheckResultResp? = when (secondResult) {
                is ApiResult.ApiResultSuccess -> secondResult.value
                else -> null
            }
            val secondError = when (secondResult) {
                is ApiResult.ApiFailure -> secondResult.error
                else -> null
            }

            // Any failure keeps the sentinel. For example, a server error gives Int.MIN_VALUE, so
            // no caching happens.
            checkResultCode = secondValue?.checkResultCode ?: Int.MIN_VALUE

            // Only code 0 triggers caching of the current profile, and isCheckSuccess records
            // whether the caching worked.
            if (checkResultCode == 0) {
                isCheckSuccess = cacheProfile(currentProfile())
                if (!isCheckSuccess) {
                    Logger2.debug("UserManager", UserStatusSkipLog)
                    // Returning here skips the error logs and the emit, so eventFlow receives
                    // nothing from this run.
                    return
                }
            }
            if (secondError != null) {
                Logger2.info("UserManager", UserStatusErrorLog(secondError))
            }
        }

        // A failed first request skips the follow-up check, so it reaches this point with
        // isCheckSuccess still false.
        if (error != null) {
            Logger2.info("UserManager", UserStatusFailLog(error))
        }

        Logger2.debug("UserManager", UserStatusFinalLog(isCheckSuccess))
        // Emits true only when the check code was 0 and caching succeeded; every other path that
        // reaches this line emits false.
        eventFlow().emit(isCheckSuccess)
    }
}
