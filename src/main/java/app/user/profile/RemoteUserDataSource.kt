/*
 * Wraps the driver account's remote calls: switching between auto and manual order acceptance,
 * check-in and check-out, profile, applicant status, auto-accept config, metadata, account status,
 * KYC profile home and tier info. Each call builds its URL from ApiEndpoints and sends it through
 * an INetworkService. One of two private parsers then turns the okhttp Response into an
 * ApiResponse, and the method maps that to an ApiResult for callers. Some methods return
 * NotLoggedInException before any request when LoginChecker reports no session. The only mutable
 * state is profileJson, which getUserProfile writes and getProfileJson reads.
 */
package app.user.profile

import androidx.annotation.WorkerThread
import result.ApiResult
import appconfig.AppConfigHolder
import model.ApplicantStatusModel
import app.foreground.AppContextHolder
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.FoodDriverBaseResponse
import com.dalveren.foody.driver.user.model.ProfileResponse
import com.dalveren.foody.driver.user.model.UserProfileResponse
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import app.config2.GlobalConfig
import device.DeviceFingerprint
import dto.AcceptOrderModeData
import app.driver.dto.AccountStatusResponse
import app.driver.dto.ApplicantData
import dto.AreaLevelRequest
import app.driver.dto.AutoAcceptStatusDTO
import app.driver.dto.ServiceInfo2 as ServiceInfo
import dto.TierLevelData
import dto.TierLevelInfo
import dto.TierStatus
import app.tls.error.EmptyDataException
import app.tls.error.NetworkException
import com.google.gson.JsonObject
import json.JsonConverter
import json.JsonHelper
import json.JsonUtils
import location.LocationRepoSelector
import service.ServiceLocator
import logging.Logger2
import login.NotLoggedInException
import mapper.AutoAcceptMapper
import network.ApiError
import network.ApiResponse
import network.ServerError
import apiresult.ExpectedTypeHolder.emptyClassName
import okhttp3.Response
import prefetch.ApplicantException
import com.google.gson.reflect.TypeToken
import session.LoginChecker
import status.CheckInOrOutRequest
import util.LazyFactory

open class RemoteUserDataSource {
    /**
     * The initializer looks up the service from ServiceLocator, and callers read it through
     * networkService. Several methods skip this and ask ServiceLocator directly on each call.
     */
    private val networkServiceLazy: Lazy<INetworkService?> =
        LazyFactory.create { ServiceLocator.getService(INetworkService::class.java) }

    /**
     * Profile fetches go through this delegate, and getUserProfile unwraps its envelope here.
     */
    private val profileDataSource = RemoteUserDataSource2()

    val networkService: INetworkService?
        get() {
            return networkServiceLazy.value
        }

    /**
     * Holds the last profile data that getUserProfile parsed and serialized. It stays null until
     * the first successful fetch and is not cleared when a later fetch fails, so getProfileJson
     * can return older data.
     */
    private var profileJson: String? = null

    /**
     * Returns NotLoggedInException without a request when no session exists. A null network
     * service gives a null response, which the parser reports as a "Request failed" failure. Empty
     * as the payload type means success depends only on the HTTP status and a zero code, not on
     * any data.
     */
    fun enableAutoAccept() : ApiResult<Boolean> {
        val context = AppContextHolder.getAppContext()

        val isLoggedIn = LoginChecker.isLoggedIn(context)
        if(!isLoggedIn) {
            return ApiResult.Failure(NotLoggedInException())
        }

        val networkService = ServiceLocator.getService(INetworkService::class.java)
        val response = networkService?.doPost(ApiEndpoints.autoTakeUrl)
        // Any ApiResponse that is neither Success nor Failure is reported as NetworkException.
        return when (val result = response.executeApiResponse<Empty>()) {
            is ApiResponse.Success -> {
                Logger2.info(TAG) { "change to auto accept mode success." }
                ApiResult.Success(true)
            }
            is ApiResponse.Failure -> {
                val error = result.error
                Logger2.error(TAG) { "change to auto accept mode failed. ${error.message}" }
                ApiResult.Failure(error)
            }
            else -> ApiResult.Failure(NetworkException())
        }
    }

    /**
     * Mirrors enableAutoAccept against the manual-take endpoint, with the same login gate and
     * result mapping.
     */
    fun enableManualAccept() : ApiResult<Boolean> {
        val context = AppContextHolder.getAppContext()

        val isLoggedIn = LoginChecker.isLoggedIn(context)
        if(!isLoggedIn) {
            return ApiResult.Failure(NotLoggedInException())
        }

        val networkService = ServiceLocator.getService(INetworkService::class.java)
        val response = networkService?.doPost(ApiEndpoints.manualTakeUrl)
        return when (val result = response.executeApiResponse<Empty>()) {
            is ApiResponse.Success -> {
                Logger2.info(TAG) { "change to manual accept mode success." }
                ApiResult.Success(true)
            }
            is ApiResponse.Failure -> {
                val error = result.error
                Logger2.error(TAG) { "change to manual accept mode failed. ${error.message}" }
                ApiResult.Failure(error)
            }
            else -> ApiResult.Failure(NetworkException())
        }
    }


    /**
     * Unlike the toggles, this does not check login first. A missing fingerprint is sent as an
     * empty sps_df rather than being left out.
     */
    @WorkerThread
    fun checkIn(): ApiResult<Boolean> {
        val sps_df = DeviceFingerprint.getFingerprint() ?: ""

        // 使用JSON库创建请求体
        val deviceLocationJson = JsonObject()
        val antiFraudJson = JsonObject()
        antiFraudJson.addProperty("sps_df", sps_df)

        // device_location is attached only when a location is available. Without one, the body is
        // just {"anti_fraud": {"sps_df": ...}}.
        val location = LocationRepoSelector.getLocation()
        if (location != null) {
            deviceLocationJson.addProperty("precise_longitude", location.longitude)
            deviceLocationJson.addProperty("precise_latitude", location.latitude)
            antiFraudJson.add("device_location", deviceLocationJson)
        }
        val jsonObject = JsonObject()
        jsonObject.apply {
            add("anti_fraud", antiFraudJson)
        }

        val networkService = networkService
        val response = networkService?.doPost(ApiEndpoints.checkInUrl, jsonObject)
        return when (val result = response.executeApiResponse<Empty>()) {
            is ApiResponse.Success -> ApiResult.Success(true)
            is ApiResponse.Failure -> {
                val error = result.error
                Logger2.error(TAG) { "checkIn() throws an ${error.javaClass.simpleName}, msg: ${error.message}" }
                ApiResult.Failure(error)
            }
            else -> ApiResult.Failure(NetworkException())
        }
    }

    /**
     * Sends the reason as the single field check_out_reason. For example, reason 2 gives
     * {"check_out_reason": 2}. It has no login gate, like checkIn.
     */
    @WorkerThread
    fun checkOut(reason: Int) : ApiResult<Boolean> {
        val url = ApiEndpoints.checkOutUrl
        val networkService = networkService
        val response = networkService?.doPost(url, JsonHelper.put(JsonObject(), "check_out_reason", reason))
        return when (val result = response.executeApiResponse<Empty>()) {
            is ApiResponse.Success -> ApiResult.Success(true)
            is ApiResponse.Failure -> {
                val error = result.error
                Logger2.error(TAG) { "checkOut() throws an ${error.javaClass.simpleName}, msg: ${error.message}" }
                ApiResult.Failure(error)
            }
            else -> ApiResult.Failure(NetworkException())
        }
    }

    //profile/getprofile
    fun getUserProfile() : ApiResult<UserProfileResponse> {
        val result = profileDataSource.fetchProfile()
        val successResult = if(result is ApiResult.Success<ProfileResponse>) {
            if (result.data.code == 0) {
                val data = result.data.data
                if (data != null) {
                    profileJson = JsonConverter.toJson(data)
                    ApiResult.Success(data)
                } else {
                    ApiResult.Failure(EmptyDataException())
                }
            } else {
                val msg = result.data.msg
                ApiResult.Failure(ServerError(result.data.code, msg))
            }
        }else if(result is ApiResult.Failure) {
            result
        }else {
            ApiResult.Failure(IllegalStateException())
        }
        return successResult
    }


    fun getApplicant(notify: Boolean): ApiResult<ApplicantStatusModel> {
        return fetchApplicant(notify)
    }

    /**
     * Fetches the response as a raw JsonObject and then maps it to ApplicantData with the app
     * config's Gson, so the untouched JSON is still there to forward.
     */
    fun fetchApplicant(notify: Boolean): ApiResult<ApplicantStatusModel> {
        val context = AppContextHolder.getAppContext()
        val isLoggedIn = LoginChecker.isLoggedIn(context)
        if(!isLoggedIn) {
            return ApiResult.Failure(NotLoggedInException())
        }

        val networkService = ServiceLocator.getService(INetworkService::class.java)
        val response = networkService?.doGet(ApiEndpoints.applicantsUrl)
        return when (val result = response.executeApiResponse<JsonObject>()) {
            is ApiResponse.Success -> {
                val jsonObject = result.data
                val data = JsonUtils.fromJson(
                    AppConfigHolder.config.gson,
                    jsonObject,
                    ApplicantData::class.java
                )

                val applicant: ApplicantStatusModel? = data?.driverApplicant
                // The raw applicant JSON goes to React Native before the null check, so the event
                // fires even when the result below is a failure. If no IReactService is
                // registered, the event is dropped.
                if (notify) {
                    val reactService = ServiceLocator.getService(IReactService::class.java)
                    if (reactService != null) {
                        reactService.emitEventToRN("applicantEvent", jsonObject.toString())
                    }
                }

                if (applicant == null) {
                    ApiResult.Failure(ApplicantException("applicant = null"))
                } else {
                    ApiResult.Success(applicant)
                }
            }
            is ApiResponse.Failure -> ApiResult.Failure(ApplicantException("getApplicant failed"))
            else -> ApiResult.Failure(NetworkException())
        }
    }

    /**
     * Has no login gate. AutoAcceptMapper converts the wire DTO into the AutoAcceptStatus enum.
     */
    fun getAutoAcceptFromNetwork() : ApiResult<AutoAcceptStatus> {
        val networkService = ServiceLocator.getService(INetworkService::class.java)
        val response = networkService?.doGet(ApiEndpoints.autoAcceptConfigUrl)
        return when (val result = response.executeApiResponse<AutoAcceptStatusDTO>()) {
            is ApiResponse.Success -> {
                val data = result.data
                Logger2.debug(TAG) { "getAutoAcceptFromNetwork() >>> success. $data" }
                ApiResult.Success(AutoAcceptMapper.toAutoAcceptStatus(data))
            }
            is ApiResponse.Failure -> {
                val error = result.error
                Logger2.error(TAG) { "getAutoAcceptFromNetwork() >>> failed, error: ${error.message}" }
                ApiResult.Failure(error)
            }
            else -> ApiResult.Failure(NetworkException())
        }
    }

    fun fetchDriverMetaData() : ApiResult<ServiceInfo> {
        val context = AppContextHolder.getAppContext()
        val isLoggedIn = LoginChecker.isLoggedIn(context)
        if(!isLoggedIn) {
            return ApiResult.Failure(NotLoggedInException())
        }
        Logger2.info(TAG) { "fetchDriverMetaData() >>> post meta data " }

        val networkService = ServiceLocator.getService(INetworkService::class.java)
        val response = networkService?.doGet(ApiEndpoints.metadataUrl)
        // Here the parser is called only on a non-null response. A missing network service
        // therefore gives a null result and lands in the else branch as NetworkException, not as
        // the parser's "Request failed".
        return when (val result = response?.executeApiResponse<ServiceInfo>()) {
            is ApiResponse.Success -> {
                val data = result.data
                Logger2.info(TAG) { "fetchDriverMetaData() >>> fetch api/driver/metadata success:\n$data" }
                ApiResult.Success(data)
            }
            is ApiResponse.Failure -> {
                val error = result.error
                Logger2.error(TAG) { "fetchDriverMetaData() >>> fail to fetch api/driver/metadata:\n$error" }
                ApiResult.Failure(error)
            }
            else -> ApiResult.Failure(NetworkException())
        }
    }

    /**
     * Same flow as fetchDriverMetaData, except that a null response goes to the parser and comes
     * back as a "Request failed" failure.
     */
    fun fetchDriverStatus(): ApiResult<AccountStatusResponse> {
        val context = AppContextHolder.getAppContext()
        val isLoggedIn = LoginChecker.isLoggedIn(context)
        if(!isLoggedIn) {
            return ApiResult.Failure(NotLoggedInException())
        }
        val networkService = ServiceLocator.getService(INetworkService::class.java)
        val response = networkService?.doGet(ApiEndpoints.statusUrl)
        return when (val result = response.executeApiResponse<AccountStatusResponse>()) {
            is ApiResponse.Success -> {
                val data = result.data
                Logger2.info(TAG) { "get driver status success. status: $data" }
                ApiResult.Success(data)
            }
            is ApiResponse.Failure -> {
                val error = result.error
                Logger2.error(TAG) { "fetch accept order mode failed. ${error.message}" }
                ApiResult.Failure(error)
            }
            else -> ApiResult.Failure(NetworkException())
        }
    }

    /**
     * Calls the blocking getUserProfile directly. No dispatcher switch happens here, so the
     * request runs on the caller's coroutine context.
     */
    open suspend fun getProfileSuspend() : ApiResult<UserProfileResponse> {
        return getUserProfile()
    }

    fun getProfileJson(): String? {
        return profileJson
    }

    open fun getAutoAccept(): ApiResult<AutoAcceptStatus> {
        return getAutoAcceptFromNetwork()
    }

    /**
     * This and the other open getters are overridable entry points that only delegate to the fetch
     * methods.
     */
    open fun getDriverMetadata() : ApiResult<ServiceInfo> {
        return fetchDriverMetaData()
    }

    open fun getDriverStatus(): ApiResult<AccountStatusResponse> {
        return fetchDriverStatus()
    }

    /**
     * This endpoint uses the food-driver base URL and its error/error_msg envelope, so it is
     * parsed with executeFoodDriverApiResponse rather than executeApiResponse.
     */
    open fun getProfileUpdateKycStatus(): ApiResult<AcceptOrderModeData> {
        val networkService = networkService
        val response = networkService?.doPost(ApiEndpoints.profileHomeUrl)
        return when (val result = response.executeFoodDriverApiResponse<AcceptOrderModeData>()) {
            is ApiResponse.Success -> {
                val data = result.data
                ApiResult.Success(data)
            }
            is ApiResponse.Failure -> {
                val error = result.error
                Logger2.error(TAG) { "getProfileUpdateKycStatus() >>> failed with $error" }
                ApiResult.Failure(error)
            }
            else -> ApiResult.Failure(NetworkException())
        }

    }

    open fun getTierLevelInfo(areaId: String, targetLevel: Long): ApiResult<TierLevelInfo> {
        val networkService = networkService
        // The request asks for exactly one level, as listOf(targetLevel), so only the first
        // returned level is used.
        val response = networkService?.doPost(
            ApiEndpoints.tierLevelConfigsUrl,
            JsonConverter.toJsonObject(AreaLevelRequest(areaId, listOf(targetLevel)))
        )
        return when (val result = response?.executeApiResponse<TierLevelData>()) {
            is ApiResponse.Success -> {
                // An empty levels list is a failure. For example, targetLevel 3 with levels []
                // gives "Target level 3 info not found".
                result.data.levels.firstOrNull()?.let {
                    ApiResult.Success(it)
                } ?: ApiResult.Failure(IllegalStateException("Target level $targetLevel info not found"))
            }
            is ApiResponse.Failure -> {
                val error = result.error
                Logger2.error(TAG) { "getTierLevelInfo() throws an $error" }
                ApiResult.Failure(error)
            }
            else -> ApiResult.Failure(NetworkException())
        }
    }

    open fun isShowTier(areaId: String): ApiResult<Boolean> {
        val networkService = networkService
        // areaId is put into the query through %s as given, with no encoding here. For example,
        // areaId "12" gives "...is-show-tier?area_id=12".
        val response = networkService?.doGet(
            String.format(ApiEndpoints.isShowTierUrl, areaId)
        )
        return when (val result = response?.executeApiResponse<TierStatus>()) {
            is ApiResponse.Success -> {
                ApiResult.Success(result.data.showTier)
            }
            is ApiResponse.Failure -> {
                val error = result.error
                Logger2.error(TAG) { "isShowTier() throws an ${error.javaClass.simpleName}, msg: ${error.message}" }
                ApiResult.Failure(error)
            }
            else -> ApiResult.Failure(NetworkException())
        }
    }

    /**
     * The when has no else branch, so it covers every AutoAcceptStatus constant. DISABLED fails
     * locally without any network call.
     */
    open fun setAutoAcceptMode(autoAccept: AutoAcceptStatus): ApiResult<Boolean> {
        return when(autoAccept) {
            AutoAcceptStatus.ON -> {
                enableAutoAccept()
            }

            AutoAcceptStatus.OFF -> {
                enableManualAccept()
            }

            AutoAcceptStatus.DISABLED -> {
                ApiResult.Failure(Exception("UnSupport toggle to disabled"))
            }
        }
    }

    open fun checkInOrOut(request: CheckInOrOutRequest): ApiResult<Boolean> {
        // checkOutReason is read only on the check-out path. For a check-in it is ignored.
        return if (request.isCheckIn) {
            checkIn()
        } else {
            checkOut(request.checkOutReason)
        }
    }

    companion object {
        private const val TAG = "RemoteUserDataSource"

        /** The driver metadata and status endpoints. */
        object API {
            val GET_DRIVER_METADATA get() = ApiEndpoints.metadataUrl
            val statusUrl get() = ApiEndpoints.statusUrl
        }

        object ApiEndpoints {
            /**
             * Properties with get() are rebuilt from GlobalConfig on every read, so a change to
             * the base URL takes effect on the next call.
             */
            val autoTakeUrl get() = GlobalConfig.foodyBaseUrl + "api/driver/auto-take"

            val manualTakeUrl get() = GlobalConfig.foodyBaseUrl + "api/driver/manual-take"
            val checkInUrl get() =
                GlobalConfig.foodyBaseUrl + "api/driver/checkin"
            val checkOutUrl get() =
                GlobalConfig.foodyBaseUrl + "api/driver/checkout"
            val applicantsUrl get() =
                GlobalConfig.foodyBaseUrl + "api/driver/applicants"
            val autoAcceptConfigUrl get() =
                GlobalConfig.foodyBaseUrl + "api/driver/auto-accept-config"
            val metadataUrl get() =
                GlobalConfig.foodyBaseUrl + "api/driver/metadata"
            val statusUrl get() =
                GlobalConfig.foodyBaseUrl + "api/driver/status"
            /**
             * These four properties have no getter. They are computed once, when ApiEndpoints is
             * first initialized, and do not follow later GlobalConfig changes.
             */
            val profileHomeUrl =
                GlobalConfig.foodDriverUrl + "api/v1/profile/home"
            val tierLevelConfigsUrl =
                GlobalConfig.foodyBaseUrl + "api/driver-tiering/tier-level-configs"
            val isShowTierUrl =
                GlobalConfig.foodyBaseUrl + "api/driver-tiering/is-show-tier?area_id=%s"
            val checkCanChangeFieldUrl =
                GlobalConfig.foodDriverUrl + "api/v1/driver/account-buiness/-/action/check-can-change-field"

            /**
             * Returns the ApiEndpoints object itself.
             */
            val instance: ApiEndpoints get() = this

            /**
             * The JVM getter of checkCanChangeFieldUrl is already named getCheckCanChangeFieldUrl,
             * so this function needs another JVM name to avoid a platform declaration clash.
             */
            @JvmName("checkCanChangeFieldUrlOf")
            fun getCheckCanChangeFieldUrl(): String = checkCanChangeFieldUrl
        }
    }

}

/**
 * Parses a [BaseResponse] body into an [ApiResponse]; a missing response counts as a failed request.
 */
private inline fun <reified T> Response?.executeApiResponse(): ApiResponse<T> {
    // A null response means no request was made, for example because no network service was
    // available.
    if (this == null) {
        return ApiResponse.Failure(ApiError(message = "Request failed"))
    }
    // Non-2xx statuses close the unread body so the connection is released. They report the HTTP
    // code and message, not a server envelope.
    if (!isSuccessful) {
        body()?.close()
        return ApiResponse.Failure(ApiError(code(), message()))
    }
    // runCatching turns body read and Gson parse exceptions into a Failure carrying the exception
    // as its cause, instead of letting them reach the caller.
    val parsed: Result<ApiResponse<T>> = runCatching {
        val body = body()?.string()
        if (body.isNullOrEmpty()) {
            ApiResponse.Failure(ApiError(message = "Response body is empty"))
        } else {
            // T is reified and the function is inlined, so the anonymous TypeToken captures the
            // concrete BaseResponse<T> and Gson can build the nested data type.
            val baseResponse: BaseResponse<T>? =
                Gsons.gson.fromJson(body, object : TypeToken<BaseResponse<T>>() {}.type)
            if (baseResponse == null) {
                ApiResponse.Failure(ApiError(message = "Response body is empty"))
            } else if (baseResponse.code != 0) {
                ApiResponse.Failure(ServerError(baseResponse.code, baseResponse.msg), baseResponse.data)
            } else if (T::class.java.name == emptyClassName()) {
                ApiResponse.Success(Empty() as T)
            } else {
                val data = baseResponse.data
                if (data == null) {
                    ApiResponse.Failure(ApiError(message = "Response data filed required nonNull but null"))
                } else {
                    ApiResponse.Success(data)
                }
            }
        }
    }
    // The parsed value is used if present, then a failure wrapping any caught exception, and
    // finally a generic "Unknown Error" failure.
    return parsed.getOrNull()
        ?: parsed.exceptionOrNull()?.let { ApiResponse.Failure<T>(ApiError(cause = it)) }
        ?: ApiResponse.Failure(ApiError(message = "Unknown Error"))
}

/**
 * Parses a [FoodDriverBaseResponse] body into an [ApiResponse]; only a present, non-zero error code fails.
 */
private inline fun <reified T> Response?.executeFoodDriverApiResponse(): ApiResponse<T> {
    // Same flow as executeApiResponse, but for the envelope with error and error_msg fields.
    if (this == null) {
        return ApiResponse.Failure(ApiError(message = "Request failed"))
    }
    if (!isSuccessful) {
        body()?.close()
        return ApiResponse.Failure(ApiError(code(), message()))
    }
    val parsed: Result<ApiResponse<T>> = runCatching {
        val body = body()?.string()
        if (body.isNullOrEmpty()) {
            ApiResponse.Failure(ApiError(message = "Response body is empty"))
        } else {
            val baseResponse: FoodDriverBaseResponse<T>? =
                Gsons.gson.fromJson(body, object : TypeToken<FoodDriverBaseResponse<T>>() {}.type)
            if (baseResponse == null) {
                ApiResponse.Failure(ApiError(message = "Response body is empty"))
            } else if (baseResponse.error != null && baseResponse.error != 0) {
                ApiResponse.Failure(ServerError(baseResponse.error, baseResponse.error_msg), baseResponse.data)
            } else if (T::class.java.name == emptyClassName()) {
                // As in the other parser, Empty succeeds without looking at data.
                ApiResponse.Success(Empty() as T)
            } else {
                val data = baseResponse.data
                if (data == null) {
                    ApiResponse.Failure(ApiError(message = "Response data filed required nonNull but null"))
                } else {
                    ApiResponse.Success(data)
                }
            }
        }
    }
    // Falls back in the same order as the other parser: the parsed value, then a failure wrapping
    // the caught exception, then "Unknown Error".
    return parsed.getOrNull()
        ?: parsed.exceptionOrNull()?.let { ApiResponse.Failure<T>(ApiError(cause = it)) }
        ?: ApiResponse.Failure(ApiError(message = "Unknown Error"))
}
