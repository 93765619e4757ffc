/*
 * Backs a popup about unresponsive pickups: it holds the pickup info given by the caller, builds
 * highlighted message text from it, and on refresh asks the server to continue the pickup. refresh
 * runs continuePickup on the IO dispatcher. On success it clears the helper's current info, posts
 * true to processing and tracks a click with the order codes; on failure it shows a network error
 * toast on the main dispatcher. The API service is built lazily on first use, and setPickupsInfo
 * should run before getDisplayText or tracking, which read pickupsInfo.
 */
package app.delivery

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.driver.order.push.unresponsive.VnUnresponsivePickupsInfo
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.ToastUtil
import app.api.ApiService
import app.config.ServerConfig
import dispatchers.AppDispatchers
import app.foreground.AppContextHolder
import json.JsonHelper
import app.log.e
import app.log.i
import app.login.EmptyBaseUrlLog
import app.login.NetworkClientLog
import app.login.NetworkServiceMissingLog
import network.ApiError
import result.ApiResult
import app.network.result.ExpectedTypeHolder
import network.ServerError
import app.pickup.reminder.VnUnresponsivePickupsHelper
import service.ServiceLocator
import app.tracker.TrackerUtils
import util.LazyFactory
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UnresponsivePickupsViewModel : SpannableViewModel() {
    /**
     * Built only on first access through getApiService. A blank base URL or a missing network
     * service logs and throws, and inside continuePickup that throw is caught and counted as
     * failure.
     */
    private val apiService: Lazy<ApiService> = LazyFactory.create {
        val baseUrl = ServerConfig.baseUrl
        if (baseUrl.isNullOrBlank()) {
            TAG.e(EmptyBaseUrlLog("empty base url"))
            throw IllegalArgumentException("empty base url")
        }

        val networkService = ServiceLocator.get(INetworkService::class.java)
        if (networkService == null) {
            TAG.e(NetworkServiceMissingLog("fail to get NetworkService"))
            throw IllegalArgumentException("fail to get NetworkService")
        }

        val client = networkService.getRetrofitClient(baseUrl)
        TAG.i(NetworkClientLog(baseUrl, client))
        client.create(ApiService::class.java)
    }

    fun getApiService(): ApiService = apiService.value

    /**
     * Null until setPickupsInfo runs; readers use safe calls, so null yields empty order codes, no
     * auto cancel and zero block duration.
     */
    private var pickupsInfo: VnUnresponsivePickupsInfo? = null

    fun setPickupsInfo(data: VnUnresponsivePickupsInfo) {
        this.pickupsInfo = data
    }

    /**
     * Gets true only after a successful continue request; nothing here posts false.
     */
    private val processing = MutableLiveData<Boolean>()
    fun getProcessing(): LiveData<Boolean> {
        return processing
    }

    override fun refresh() {
        // The network call runs off the main thread, so the toast switches back to main, while
        // postValue can be called from this background thread.
        viewModelScope.launch(AppDispatchers.io()) {
            val success = continuePickup()
            if (!success) {
                withContext(AppDispatchers.main()) {
                    ToastUtil.show(
                        AppContextHolder.getAppContext(),
                        R.string.network_error,
                        0
                    )
                }
                return@launch
            }

            // Cleared only after the server accepts, so a failed request leaves the current info
            // in place.
            VnUnresponsivePickupsHelper.clearCurrentInfo()

            processing.postValue(true)

            val continueOrderList = buildOrderCodes()

            TrackerUtils.track(
                "foody_driver_dynamic_page_type",
                "pickup_point_arrival_confirmation_popup",
                "continue",
                "click",
                JsonHelper.put(
                    JsonObject(),
                    "order_id",
                    continueOrderList
                )
            )
        }
    }

    private suspend fun continuePickup(): Boolean {
        runCatching {
            val response = getApiService().continuePickup()
            // Map the HTTP response and its body to an ApiResult
            val result: ApiResult<Empty> = when {
                response == null -> ApiResult.ApiFailure(ApiError(message = "Request failed"))
                !response.isSuccessful -> ApiResult.ApiFailure(ApiError(response.code(), response.message()))
                else -> {
                    val parsed = runCatching<ApiResult<Empty>> {
                        val body = response.body()
                        when {
                            body == null -> ApiResult.ApiFailure(ApiError(message = "Response body is empty"))
                            // A body code of 0 counts as success; any other code becomes a
                            // ServerError carrying the server message and data.
                            body.code != 0 -> ApiResult.ApiFailure(ServerError(body.code, body.msg), body.data)
                            // When the expected type name matches Empty, no payload is needed, so
                            // success is returned even if body.data is null.
                            Empty::class.java.name == ExpectedTypeHolder.typeName() ->
                                ApiResult.ApiResultSuccess(Empty())
                            else -> {
                                val data = body.data
                                if (data == null) {
                                    ApiResult.ApiFailure(
                                        ApiError(message = "Response data filed required nonNull but null")
                                    )
                                } else {
                                    ApiResult.ApiResultSuccess(data)
                                }
                            }
                        }
                    }
                    // If reading the body threw, that exception becomes the ApiError cause;
                    // "Unknown Error" covers a null result with no exception.
                    parsed.getOrNull() ?: ApiResult.ApiFailure(
                        parsed.exceptionOrNull()?.let { ApiError(cause = it) }
                            ?: ApiError(message = "Unknown Error")
                    )
                }
            }

            when (result) {
                is ApiResult.ApiResultSuccess -> {
                    TAG.e { "continuePickup() >>> continuePickup success" }
                    return true
                }

                is ApiResult.ApiFailure -> {
                    TAG.e { "continuePickup() >>> continuePickup failed, ${result.error.message}" }
                    return false
                }
            }
        }.onFailure { error ->
            TAG.e { "continuePickup() >>> continuePickup failed, ${error.message}" }
        }
        return false
    }

    /**
     * Keeps every code in order, duplicates included, unlike getDisplayText which applies
     * distinct; gives an empty array when there is no info.
     */
    private fun buildOrderCodes(): JsonArray {
        val orderList = JsonArray()
        pickupsInfo?.orderCodes?.forEach {
            orderList.add(it)
        }
        return orderList
    }

    override fun getDisplayText(): SpannableStringBuilder {
        // Example: codes A, B, A give "A,B"; with no info the string is empty.
        val orderIdsStr = (pickupsInfo?.orderCodes?.distinct()?.joinToString(",")) ?: ""
        val autoCancel = pickupsInfo?.isAutoCancelOrdersEnabled == true
        val blockDuration = pickupsInfo?.blockDuration ?: 0L
        // Auto cancel with a positive block duration formats codes and duration, auto cancel with
        // zero or less formats codes only, and no auto cancel formats the codes into the reminder
        // template.
        val contentText =
            if (autoCancel) {
                if (blockDuration > 0) {
                    AppContextHolder.getAppContext().getString(
                        R.string.vn_unresponsive_reminder_punish_content_x_android, orderIdsStr,
                        blockDuration
                    )
                } else {
                    AppContextHolder.getAppContext().getString(
                        R.string.vn_unresponsive_reminder_punish_content_0,
                        orderIdsStr
                    )
                }
            } else {
                val firstOrderId = orderIdsStr
                AppContextHolder.getAppContext().getString(
                    R.string.vn_unresponsive_reminder_content_1, firstOrderId
                )
            }

        val contentSpan = SpannableStringBuilder(contentText)
        // Colours the first occurrence of the joined codes with the brand colour; if "A,B" starts
        // at index 10, the span covers 10 to 13.
        val startIndex = contentText.indexOf(orderIdsStr)
        val endIndex = startIndex + orderIdsStr.length
        contentSpan.setSpan(
            ForegroundColorSpan(AppContextHolder.getAppContext().resources.getColor(R.color.brand)),
            startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return contentSpan
    }

    /**
     * Sends an impression event with the same order code array that refresh sends with its click
     * event.
     */
    fun trackImpression() {
        val continueOrderList = buildOrderCodes()
        TrackerUtils.track(
            "foody_driver_dynamic_page_type",
            "pickup_point_arrival_confirmation_popup",
            operation = "impression",
            data = JsonHelper.put(
                JsonObject(),
                "order_id",
                continueOrderList
            )
        )
    }

    companion object {
        private const val TAG = "VnUnresponsivePickupsViewModel"
    }
}
