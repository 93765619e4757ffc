/*
 * Routes real-time and history location reports either through the IPC client in
 * LocationReporterClient or directly through a Retrofit LocationReportApi in the current process.
 * Both public entry points funnel into reportInternal, which uses shouldUseIpc and a JSON size
 * check to choose a path, then maps the IPC result code to a final result or falls back to
 * sendRequest. sendRequest checks connectivity, calls the lazily built Retrofit service and turns
 * the response into an ApiResult via mapResponse. The flag ipcServiceAvailable is shared across
 * calls, and nothing in this object sets it back to true once it has been cleared.
 */
package app.locationreport

import android.os.Build
import network.ApiError
import result.ApiResult
import apiresult.ExpectedTypeHolder
import apiresult.LocalError
import network.ServerError
import app.foreground.AppContextHolder
import app.foreground.ForegroundTracker
import app.location2.LocationReportApi
import appconfig.AppConfigHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.FoodDriverBaseResponse
import com.dalveren.foody.driver.location.business.model.HistoryLocationRequestV2
import com.dalveren.foody.driver.location.business.model.LocationRequestV2
import com.dalveren.foody.driver.test.DriverDebugActivity
import session.LoginChecker
import error.monitor.ErrorMonitorReporter
import featureswitch.FeatureSwitch
import java.util.concurrent.atomic.AtomicBoolean
import com.dalveren.shopeetracker.utils.GsonUtils
import util.LazyFactory
import logging.Logger2 as AppLogger
import app.login.LoginStateRegistry
import retrofit2.Response
import service.ServiceLocator
import urls.UrlConfig

object LocationReportRouter {
    /**
     * 通过flag判断服务是否不可用
     */
    val ipcServiceAvailable = AtomicBoolean(true)

    /**
     * The config is read through LazyFactory when subProcessReport is first accessed, so
     * AppConfigHolder must be ready by then.
     */
    private val subProcessReportLazy = LazyFactory.create {
        AppConfigHolder.current().config.driverConfig.subProcessReport
    }

    val subProcessReport by subProcessReportLazy

    /**
     * Throws IllegalArgumentException when the base URL is blank or no INetworkService is
     * registered. The first access happens inside the try block in sendRequest, so the exception
     * becomes an ApiFailure carrying its message.
     */
    private val retrofitServiceLazy = LazyFactory.create {
        val baseUrl = UrlConfig.baseUrl()
        if (baseUrl.isNullOrBlank()) {
            AppLogger.error(TAG) { "empty base url" }
            throw IllegalArgumentException("empty base url")
        }

        val service = ServiceLocator.get(INetworkService::class.java)
        // 获取不到NetworkService是致命问题
        if (service == null) {
            AppLogger.error(TAG) { "fail to get NetworkService" }
            throw IllegalArgumentException("fail to get NetworkService")
        }

        val retrofit = service.getRetrofitClient(baseUrl)
        AppLogger.info(TAG) { "baseUrl: $baseUrl, retrofit: $retrofit" }
        retrofit.create(LocationReportApi::class.java)
    }

    /**
     * LocationReportApi
     */
    val retrofitService by retrofitServiceLazy

    suspend fun reportLocation(request: LocationRequestV2): ApiResult<Any> {
        return reportInternal(request, false)
    }

    suspend fun reportHistoryLocation(request: HistoryLocationRequestV2): ApiResult<Any> {
        return reportInternal(request, true)
    }

    private suspend fun reportInternal(
        request: Any,
        isHistory: Boolean
    ): ApiResult<Any> {
        // Used only in log text.
        val type = if (isHistory) "History" else "Real-time"
        if (!shouldUseIpc()) {
            ReportLog.info(TAG) { "$type IPC disabled, use main process" }
            return sendRequest(request, isHistory)
        }

        // Serialized before the size check, because the limit is measured on these JSON bytes.
        val jsonData = GsonUtils.toJson(request)
        if (!isPayloadWithinLimit(jsonData)) {
            ReportLog.info(TAG) { "$type JSON too large, use main process" }
            ErrorMonitorReporter.trackLocationIpc("-6")
            return sendRequest(request, isHistory)
        }

        ReportLog.debug(TAG) { "$type reporting via IPC" }
        val ipcResult = LocationReporterClient.reportLocation(jsonData, isHistory)
        ReportLog.info(TAG) { "$type IPC completed, code: ${ipcResult.code}, msg: ${ipcResult.msg}" }
        // Every non-zero code is tracked, including codes that then fall back to the main process.
        if (ipcResult.code != 0) {
            ErrorMonitorReporter.trackLocationIpc(ipcResult.code.toString())
        }

        // Example: -3 returns a failure with no retry, 7 reaches the else branch and is sent from
        // this process with the flag untouched, and -2 clears the flag and then sends, so later
        // calls skip IPC.
        return when (ipcResult.code) {
            // IPC 服务不可用：标记后回退到主进程上报
            -99, -5, -2 -> {
                ipcServiceAvailable.set(false)
                sendRequest(request, isHistory)
            }

            -4, -3, -1 -> {
                // No fallback here, so the report is not sent from this process for these codes.
                ApiResult.ApiFailure(LocalError("IPC report failed"), null)
            }

            0 -> {
                // Success carries a bare Any placeholder, not a server payload.
                ApiResult.ApiResultSuccess(Any())
            }

            else -> {
                sendRequest(request, isHistory)
            }
        }
    }

    private suspend fun sendRequest(request: Any, isHistory: Boolean): ApiResult<Any> {
        val reportType = if (isHistory) "History" else "Real-time"

        val context = AppContextHolder.appContext
        // Checked before retrofitService is touched, so offline calls never trigger the lazy
        // Retrofit setup.
        val connected = LoginChecker.isNetworkConnected(context)
        if (!connected) {
            ReportLog.info(TAG) { "$reportType network not connected." }
            return ApiResult.ApiFailure(LocalError("Network not connected"), null)
        }

        return try {
            // The casts depend on the caller pairing isHistory with the matching request type. A
            // mismatch throws ClassCastException, which the catch below turns into an ApiFailure.
            val resp = if (isHistory) {
                retrofitService.reportHistoryLocation(request as HistoryLocationRequestV2)
            } else {
                retrofitService.reportLocation(request as LocationRequestV2)
            }
            val result = mapResponse(resp)
            when (result) {
                is ApiResult.ApiResultSuccess -> ReportLog.info(TAG) { "$reportType report succeeded" }
                is ApiResult.ApiFailure -> ReportLog.error(TAG) { "$reportType report failed: ${result.error.message}" }
            }
            result
        } catch (e: Exception) {
            ReportLog.error(TAG) { "$reportType report exception: ${e.message}" }
            ApiResult.ApiFailure(LocalError(e.message), null)
        }
    }

    /**
     * Checks run in order: null response, non-2xx HTTP status, null body, server error field, then
     * data. Example: HTTP 200 with error=1001 gives a ServerError that still carries base.data.
     */
    private fun mapResponse(resp: Response<out FoodDriverBaseResponse<*>>?): ApiResult<Any> {
        if (resp == null) {
            return ApiResult.ApiFailure(ApiError(0, "Request failed", null))
        }

        if (!resp.isSuccessful) {
            return ApiResult.ApiFailure(ApiError(resp.code(), resp.message(), null))
        }

        return try {
            val base = resp.body() ?: return ApiResult.ApiFailure(
                ApiError(
                    0,
                    "Response body is empty",
                    null
                )
            )


            // A null error and an error of 0 both count as success.
            if (base.error != null && base.error != 0) {
                ApiResult.ApiFailure(ServerError(base.error, base.error_msg), base.data)
            } else if (Any::class.java.name == ExpectedTypeHolder.emptyTypeName()) {
                ApiResult.ApiResultSuccess(Empty())
            } else {
                ApiResult.ApiResultSuccess(
                    base.data ?: return ApiResult.ApiFailure(
                        ApiError(
                            0,
                            "Response data filed required nonNull but null",
                            null
                        )
                    )
                )
            }
        } catch (throwable: Throwable) {
            // Any Throwable raised while reading the body is wrapped as the cause of an ApiError
            // with code 0.
            ApiResult.ApiFailure(ApiError(0, null, throwable))
        }
    }

    /**
     * 检查 JSON 数据是否在 Binder 限制内
     * @param jsonData JSON 字符串
     * @return true 如果在限制内，false 如果超出
     */
    private fun isPayloadWithinLimit(jsonData: String): Boolean {
        // Kotlin's toByteArray encodes as UTF-8, so multi-byte characters count more than once.
        // Example: 600000 bytes exceeds 512000 and is logged as 585KB against 500KB.
        val sizeInBytes = jsonData.toByteArray().size
        if (sizeInBytes > MAX_BINDER_PAYLOAD_SIZE) {
            ReportLog.error(TAG) {
                "JSON too large for Binder: ${sizeInBytes / 1024}KB, max: ${MAX_BINDER_PAYLOAD_SIZE / 1024}KB"
            }
            return false
        }
        return true
    }

    /**
     * 判断是否应该使用 IPC 方式上报
     * 调试开关开启时，只看 ipcServiceAvailable
     * 否则条件：
     * 1. Android SDK 版本 >= 35
     * 2. App 不在前台
     * 3. 子进程上报开关开启
     * 4. 进程没死（ipcServiceAvailable = true）
     */
    private fun shouldUseIpc(): Boolean {
        // The debug override skips the version, foreground and feature-switch checks and depends
        // only on the availability flag.
        if (AppContextHolder.debug && DriverDebugActivity.isIpcForceEnabled()) {
            ReportLog.debug(TAG) { "IPC force enabled by debug switch" }
            return ipcServiceAvailable.get()
        }

        // VANILLA_ICE_CREAM is API 35, so any lower API level always reports from the main
        // process.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ReportLog.debug(TAG) { "Android version < 14, skip IPC" }
            return false
        }

        // While the app is in the foreground, reports always go through this process.
        if (ForegroundTracker.isForeground()) {
            ReportLog.debug(TAG) { "App is in foreground, skip IPC" }
            return false
        }

        val config = subProcessReport
        // The switch is evaluated against the current account on each call, so a change of account
        // can change the routing.
        val enabled = FeatureSwitch.isEnabled(config, LoginStateRegistry.currentAccount().accountId())
        val result = enabled && ipcServiceAvailable.get()
        ReportLog.debug(TAG) { "IPC decision: subProcessReportEnable=$enabled, ipcServiceAvailable=${ipcServiceAvailable.get()}, result=$result" }
        return result
    }

    /**
     * 500 × 1024 = 512000 bytes, compared against the UTF-8 length of the JSON.
     */
    private const val MAX_BINDER_PAYLOAD_SIZE = 500 * 1024
    private const val TAG = "LocationReportRouter"
}
