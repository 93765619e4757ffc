/*
 * Sends driver order actions to the backend and turns raw OkHttp responses into ApiResult values.
 * dropOrder and getDestinationQuota return their outcome directly. takeOrder2 checks the take-end
 * time and the service type first, and only then calls sendTakeOrder. The take flow reports its
 * result only through resultData and taskData, which observers read via resultLiveData and
 * taskLiveData. Two file-private parsers handle the two response envelopes: toApiResult reads
 * code/msg/data, and toFoodDriverApiResult reads error/error_msg/data.
 */
package order.assign

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import result.ApiResult
import network.ApiError as RequestError
import network.ServerError
import api.emptyClassName
import app.datetime.parseLongOrNull
import app.driver.status.AccountRepository
import app.report2.EventReporter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.FoodDriverBaseResponse
import com.dalveren.foody.driver.order.data.bean.BusinessInfo
import com.dalveren.foody.driver.order.data.bean.DestinationNavigationResponse
import com.dalveren.foody.driver.slc.model.SlcTask
import app.config2.GlobalConfig
import device.DeviceFingerprint
import error.monitor.ErrorMonitorReporter
import com.google.gson.reflect.TypeToken
import com.dalveren.apm.base.gson.append as withProperty
import util.LazyFactory
import location.LocationRepoSelector
import service.ServiceLocator
import logging.Logger2
import okhttp3.Response
import result.ApiResult as UiResult
import takeorder.TakeOrderResult
import time.TimeProvider

class AssignOrderRepo {

    private companion object {

        const val LOG_TAG = "order.AssignOrderRepo"

        /**
         * Both URLs are built once, when the companion object is first initialised, so later
         * changes to GlobalConfig are not picked up here.
         */
        val dropOrderUrl = GlobalConfig.foodyBaseUrl + "api/driver/driver-deliveries/-/action/drop_hvo_delivery"

        val destinationNavigationUrl = GlobalConfig.foodDriverUrl + "api/v1/destination-navigation"

    }

    /**
     * Resolved from ServiceLocator on first use and treated as nullable. When it is null, every
     * request below ends in its failure path: false, null, or a posted Failure.
     */
    private val networkService by LazyFactory.create { ServiceLocator.get(INetworkService::class.java) }

    /**
     * Holds the last take-order outcome: the driver delivery order id on success, or the error. It
     * is written with postValue, so callers on any thread can set it, and rapid posts may reach
     * observers as only the latest value.
     */
    private val resultData = MutableLiveData<UiResult<String>>()

    val resultLiveData: LiveData<UiResult<String>>
        get() = resultData

    /**
     * Set only after a successful take whose response carries a non-blank slcTaskId.
     */
    private val taskData = MutableLiveData<SlcTask>()

    val taskLiveData: LiveData<SlcTask>
        get() = taskData

    /**
     * A getter rather than a stored value, so GlobalConfig.foodyBaseUrl is read again on every
     * take request.
     */
    private val takeOrderUrl: String
        get() = GlobalConfig.foodyBaseUrl + "api/driver/driver-deliveries/-/action/take"

    suspend fun dropOrder(task: SlcTask): Boolean {
        // Without either id, no request is sent and the drop counts as failed.
        val orderId = task.driverDeliveryOrderId ?: return false
        val slcTaskId = task.slcTaskId ?: return false
        Logger2.info(LOG_TAG) { "dropLorbeLor() >>> $task" }
        // A null service or a null response skips toApiResult, so request stays null and the final
        // else branch returns false.
        val request: ApiResult<Empty>? = networkService
            ?.doPost(
                dropOrderUrl, JsonObject().apply {
                    addProperty("driver_delivery_order_id", orderId)
                    addProperty("accept_face_verification_task_id", slcTaskId)
                }
            )?.toApiResult()
        return when (request) {
            is ApiResult.Success -> {
                val data = request.data
                Logger2.info(LOG_TAG) { "dropLorbeLor() >>> success" }
                true
            }
            is ApiResult.Failure -> {
                val error = request.error
                Logger2.info(LOG_TAG) { "dropLorbeLor() >>> failed, $error" }
                // Besides success, only a ServerError with code 11170001 makes the drop return
                // true; every other failure returns false.
                when (error) {
                    is ServerError -> {
                        when (error.code) {
                            11170001 -> true
                            else -> false
                        }
                    }
                    else -> false
                }
            }
            else -> false
        }
    }

    /**
     * @return DN 剩余配额，为空代表获取失败
     */
    suspend fun getDestinationQuota(): Int? {
        Logger2.info(LOG_TAG) { "getDNQuota() >>> start" }
        // The quota depends on the driver's area id and tier level from the current profile.
        // Without an area id, the lookup is not attempted.
        val userProfile = AccountRepository.getUserProfile()
        val id = userProfile.area?.id
        if (id == null) {
            Logger2.error(LOG_TAG) { "getDNQuota() >>> areaID is null" }
            return null
        }
        val tier = userProfile.profile.tierLevel
        // The call is not null-safe at the end, so a null response still reaches
        // toFoodDriverApiResult and becomes a Failure, which returns null.
        val request: ApiResult<DestinationNavigationResponse> = networkService
            ?.doGet("$destinationNavigationUrl?area_id=$id&tier_level=$tier")
            .toFoodDriverApiResult()
        return when (request) {
            is ApiResult.Success -> {
                val data = request.data
                Logger2.info(LOG_TAG) { "getDNQuota() >>> success, quota = ${data.remainingQuota}" }
                data.remainingQuota
            }
            is ApiResult.Failure -> {
                val error = request.error
                Logger2.error(LOG_TAG) { "getDNQuota() >>> failed, $error" }
                null
            }
            else -> null
        }
    }

    /**
     * Returns nothing. Every outcome, including the early exits, is visible only through
     * resultData, trackAcceptOrder and EventReporter.
     */
    internal suspend fun takeOrder2(pushArriveTime: String?, takeEndTime: String?, infoList: List<BusinessInfo>) {
        val currTime = TimeProvider.currentTimeMillis().toString()

        // On expiry, checkTokenExpired has already posted the failure, so only the tracking call
        // is needed here.
        if (checkTokenExpired(takeEndTime)) {
            Logger2.warn(LOG_TAG) { "intercept taken order request because it is overtime. pushArriveTime = $pushArriveTime. currentTime=${currTime}, takeEndTime = $takeEndTime." }
            ErrorMonitorReporter.trackAcceptOrder("1")
            return
        }
        Logger2.info(LOG_TAG) { "send taken order request. pushArriveTime = $pushArriveTime. currentTime=${currTime}, takeEndTime = $takeEndTime." }
        // Uses the first entry whose serviceType is set. For entries with serviceTypes [null, 2,
        // 1], this picks 2.
        val serviceType = infoList.firstOrNull { it.serviceType != null }?.serviceType
        if (serviceType == null) {
            ErrorMonitorReporter.trackAcceptOrder("1")
            resultData.postValue(UiResult.Failure(NullPointerException("takeOrder() serviceType must not be null")))
            EventReporter.launchReport(80200002)
            return
        }
        sendTakeOrder(
            infoList, pushArriveTime, currTime, serviceType
        )
    }

    private suspend fun checkTokenExpired(takeEndTime: String?): Boolean {
        // A null or unparseable takeEndTime returns false, so the request is still sent.
        val endTime = takeEndTime?.parseLongOrNull() ?: return false
        val currTime = TimeProvider.currentTimeMillis()
        // The comparison is strict. With takeEndTime "1000", a current time of 1000 lets the
        // request through, while 1001 posts a ServerError 1170005 and returns true.
        if (currTime > endTime) {
            val failure: UiResult<String> =
                UiResult.Failure(ServerError(1170005, "Delivery Token Encode, Decode or Validate error"))
            resultData.postValue(failure)
            return true
        }
        return false
    }

    /**
     * recvTime carries the caller's pushArriveTime, and reqTime carries the millisecond time taken
     * when takeOrder2 started.
     */
    private suspend fun sendTakeOrder(
        list: List<BusinessInfo>,
        recvTime: String?,
        reqTime: String?,
        serviceType: Int,
    ) {
        Logger2.info(LOG_TAG) { "takeStackOrder request going to send" }
        val apiResult: ApiResult<TakeOrderResult> = networkService
            ?.doPost(takeOrderUrl, JsonObject().apply {
                // The token comes only from the first entry. For an empty list, Gson stores it as
                // JSON null.
                addProperty("token", list.getOrNull(0)?.token)
                addProperty("recv_time", recvTime)
                addProperty("req_time", reqTime)
                addProperty("service_type", serviceType)
                // Only entries with serviceType 1 add anti-fraud objects, so the array can be
                // empty. A missing device fingerprint is sent as an empty string.
                add("anti_frauds", JsonArray().apply {
                    list.forEach { bean ->
                        if (bean.serviceType == 1) {
                            add(
                                JsonObject().withProperty("store_id", bean.storeId)
                                    .withProperty("order_id", bean.orderId)
                                    .withProperty("sps_df", DeviceFingerprint.fingerprint()?.orEmpty().orEmpty())
                            )
                        }
                    }
                })
                // accept_location is left out entirely when no last known location exists.
                LocationRepoSelector.lastKnownLocation()?.also {
                    add("accept_location", JsonObject().apply {
                        addProperty("latitude", it.latitude)
                        addProperty("longitude", it.longitude)
                    })
                }
                // Taken from the first entry that has an assignment id, and omitted when none
                // does.
                list.firstOrNull { it.assignmentId != null }?.assignmentId?.also {
                    addProperty(
                        "assignment_id", it
                    )
                }
            }).toApiResult()

        when (apiResult) {
            is ApiResult.Success -> {
                val data = apiResult.data
                ErrorMonitorReporter.trackAcceptOrder("0")
                Logger2.info(LOG_TAG) { "Take order success! driver_delivery_order_id is ${data.driverDeliveryOrderId}" }
                this.resultData.postValue(UiResult.Success(data.driverDeliveryOrderId))
                // The task's expire time is null when expireTime is missing or unparseable.
                if (!data.slcTaskId.isNullOrBlank()) {
                    taskData.postValue(
                        SlcTask(
                            3,
                            data.slcTaskId,
                            data.expireTime?.parseLongOrNull(),
                            data.driverDeliveryOrderId
                        )
                    )
                }
            }
            is ApiResult.Failure -> {
                val error = apiResult.error
                ErrorMonitorReporter.trackAcceptOrder("1")
                Logger2.error(LOG_TAG) { "Take order failed. $error" }
                // The server or transport error is passed to observers unchanged.
                this.resultData.postValue(UiResult.Failure(error))
                EventReporter.launchReport(80200002)
            }
        }
    }

}

/**
 * Parses a [BaseResponse] body into an [ApiResult]; a missing or non-zero code is a [ServerError].
 */
private inline fun <reified T> Response?.toApiResult(): ApiResult<T> {
    // A null response, for example from a missing network service, becomes a Failure without any
    // parsing.
    if (this == null) {
        return ApiResult.Failure(RequestError(message = "Request failed"))
    }
    if (!isSuccessful) {
        // The body is closed before returning, so the HTTP error response does not keep its
        // connection held.
        body()?.close()
        return ApiResult.Failure(RequestError(code(), message()))
    }
    // Any exception thrown while reading or parsing is captured here and turned into a Failure
    // below.
    val result = runCatching<ApiResult<T>> {
        val json = body()?.string()
        if (json.isNullOrEmpty()) {
            ApiResult.Failure(RequestError(message = "Response body is empty"))
        } else {
            // T is reified, so the anonymous TypeToken subclass gives Gson the caller's concrete
            // type rather than an erased one.
            val response: BaseResponse<T>? = Gsons.gson.fromJson(json, object : TypeToken<BaseResponse<T>>() {}.type)
            when {
                response == null -> ApiResult.Failure(RequestError(message = "Response body is empty"))
                // A non-zero code still passes response.data along with the ServerError, so
                // callers can inspect a partial payload.
                response.code != 0 -> ApiResult.Failure(ServerError(response.code, response.msg), response.data)
                // An Empty payload carries no data field
                T::class.java.name == emptyClassName -> ApiResult.Success(Empty() as T)
                else -> {
                    val data = response.data
                    if (data == null) {
                        ApiResult.Failure(RequestError(message = "Response data filed required nonNull but null"))
                    } else {
                        ApiResult.Success(data)
                    }
                }
            }
        }
    }
    // getOrNull is null only when the block threw, because every branch returns a non-null
    // ApiResult. The thrown exception becomes the RequestError cause.
    return result.getOrNull() ?: ApiResult.Failure(
        result.exceptionOrNull()?.let { RequestError(cause = it) } ?: RequestError(message = "Unknown Error")
    )
}

/**
 * Parses a [FoodDriverBaseResponse] body into an [ApiResult]; a present, non-zero error is a [ServerError].
 */
private inline fun <reified T> Response?.toFoodDriverApiResult(): ApiResult<T> {
    // Same flow as toApiResult. Only the envelope type and the way the server error is detected
    // differ.
    if (this == null) {
        return ApiResult.Failure(RequestError(message = "Request failed"))
    }
    if (!isSuccessful) {
        body()?.close()
        return ApiResult.Failure(RequestError(code(), message()))
    }
    val result = runCatching<ApiResult<T>> {
        val json = body()?.string()
        if (json.isNullOrEmpty()) {
            ApiResult.Failure(RequestError(message = "Response body is empty"))
        } else {
            val response: FoodDriverBaseResponse<T>? =
                Gsons.gson.fromJson(json, object : TypeToken<FoodDriverBaseResponse<T>>() {}.type)
            when {
                response == null -> ApiResult.Failure(RequestError(message = "Response body is empty"))
                // A missing error field counts the same as 0. For example, error 5 with error_msg
                // "x" becomes ServerError(5, "x"), and any data is kept.
                response.error != null && response.error != 0 ->
                    ApiResult.Failure(ServerError(response.error, response.error_msg), response.data)
                // An Empty payload carries no data field
                T::class.java.name == emptyClassName -> ApiResult.Success(Empty() as T)
                else -> {
                    val data = response.data
                    if (data == null) {
                        ApiResult.Failure(RequestError(message = "Response data filed required nonNull but null"))
                    } else {
                        ApiResult.Success(data)
                    }
                }
            }
        }
    }
    // As in toApiResult, this fallback is reached only when parsing threw an exception.
    return result.getOrNull() ?: ApiResult.Failure(
        result.exceptionOrNull()?.let { RequestError(cause = it) } ?: RequestError(message = "Unknown Error")
    )
}
