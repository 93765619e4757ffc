/*
 * Takes location reports as JSON strings through ILocationReporter, posts them to the server on a
 * background coroutine, and returns a numeric code and message through a callback. Both entry
 * points launch on one shared scope and hand off to sendLocation. sendLocation checks
 * connectivity, gets the lazily built API, parses the JSON into the history or real-time request
 * model, sends it, and turns the response into a LocationResult. A code of 0 means success, and
 * each failure path returns its own negative code.
 */
package app.locationreport

import com.dalveren.android.network.service.INetworkService
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.FoodDriverBaseResponse
import com.dalveren.foody.driver.location.business.model.HistoryLocationRequestV2
import com.dalveren.foody.driver.location.business.model.LocationRequestV2
import com.dalveren.foody.push.core.ILocationReportCallback
import com.dalveren.foody.push.core.ILocationReporter
import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import app.location2.LocationReportApi
import com.google.gson.reflect.TypeToken
import network.ApiError
import result.ApiResult
import apiresult.ExpectedTypeHolder
import network.ServerError
import dispatchers.AppDispatchers
import util.LazyFactory
import session.LoginChecker
import service.ServiceLocator
import app.error.ExceptionClassifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Location report implementation for sub-processes
 */
object SubProcessLocationReporter : ILocationReporter {

    /**
     * The SupervisorJob keeps one failed report coroutine from cancelling the scope, so later
     * reports can still launch on it.
     */
    val scope = CoroutineScope(AppDispatchers.background() + SupervisorJob())

    /**
     * The lambda yields null when the network service is not registered or any chained call
     * returns null, and sendLocation then answers -99 without sending anything.
     */
    val apiService = LazyFactory.create {
        ServiceLocator.get(INetworkService::class.java)
            ?.getRetrofitClient(GlobalConfig.getFoodDriverUrl())
            ?.create(LocationReportApi::class.java)
    }

    val api: LocationReportApi?
        get() = apiService.value

    // TypeToken for parsing JSON to original model
    class LocationTypeToken : TypeToken<LocationRequestV2>()
    /**
     * Subclassing TypeToken keeps the generic type at runtime, so Gson can parse into the exact
     * request model.
     */
    class HistoryLocationTypeToken : TypeToken<HistoryLocationRequestV2>()

    /**
     * Returns at once while the send runs on scope, and callback exceptions are caught and logged
     * so a failing listener does not end the coroutine with an error.
     */
    override fun reportHistoryLocation(locationJson: String, callback: ILocationReportCallback) {
        scope.launch {
            val result = sendLocation(locationJson, isHistory = true)
            try {
                callback.onResult(result.code, result.message)
            } catch (e: Exception) {
                SubProcessLogger.error("SubProcessLocationReport") { "Callback failed: ${e.message}" }
            }
        }
    }

    override fun reportLocation(locationJson: String, callback: ILocationReportCallback) {
        scope.launch {
            val result = sendLocation(locationJson, isHistory = false)
            try {
                callback.onResult(result.code, result.message)
            } catch (e: Exception) {
                SubProcessLogger.error("SubProcessLocationReport") { "Callback failed: ${e.message}" }
            }
        }
    }

    /**
     * Checks run in a fixed order: connectivity, then API, then parsing, and each early return
     * skips the network call. For example, unparseable JSON with the network up and the API
     * present returns LocationResult(-1) before any request is made.
     */
    suspend fun sendLocation(locationJson: String, isHistory: Boolean): LocationResult {
        // Check network connectivity using LoginChecker
        val isConnected = LoginChecker.isNetworkConnected(AppContextHolder.getAppContext())
        if (!isConnected) {
            return LocationResult(-3, "Network not connected")
        }
        val type = if (isHistory) "History" else "Real-time"

        val api = this.api
        if (api == null) {
            SubProcessLogger.error("SubProcessLocationReport") { "locationApiV2 not initialized" }
            return LocationResult(-99)
        }

        // The value is typed Any? so that one null check covers both models, and the casts below
        // follow the same isHistory choice.
        val request: Any? = if (isHistory) {
            GsonProvider.def().safelyFromJson<HistoryLocationRequestV2>(
                locationJson, HistoryLocationTypeToken().type
            )
        } else {
            GsonProvider.def().safelyFromJson<LocationRequestV2>(
                locationJson, LocationTypeToken().type
            )
        }
        if (request == null) {
            SubProcessLogger.error("SubProcessLocationReport") { "$type JSON parse failed" }
            return LocationResult(-1)
        }
        // Only the payload length is logged, not its content.
        SubProcessLogger.debug("SubProcessLocationReport") { "Received $type report request, length: ${locationJson.length}" }

        // runCatching sends any throw from the request or the mapping below to getOrElse.
        return runCatching {
            val response = if (isHistory) {
                api.reportHistoryLocation(request as HistoryLocationRequestV2)
            } else {
                api.reportLocation(request as LocationRequestV2)
            }

            // The response is folded into an ApiResult in this order: null response, non-2xx HTTP
            // status, null body, a body error other than null or 0, then the data checks. For
            // example, HTTP 200 with body.error = 5 becomes ServerError(5, error_msg) and ends as
            // LocationResult(-4, error_msg).
            val apiResult: ApiResult<Any?> = if (response == null) {
                ApiResult.Failure(ApiError(message = "Request failed"))
            } else if (!response.isSuccessful) {
                ApiResult.Failure(ApiError(response.code(), response.message()))
            } else {
                try {
                    val body = response.body() as FoodDriverBaseResponse<*>?
                    if (body == null) {
                        ApiResult.Failure(ApiError(message = "Response body is empty"))
                    } else if (body.error != null && body.error != 0) {
                        ApiResult.Failure(ServerError(body.error, body.error_msg), body.data)
                    } else if (Any::class.java.name == ExpectedTypeHolder.expectedTypeName()) {
                        ApiResult.Success(Empty())
                    } else if (body.data == null) {
                        ApiResult.Failure(ApiError(message = "Response data filed required nonNull but null"))
                    } else {
                        ApiResult.Success(body.data)
                    }
                } catch (e: Throwable) {
                    val cause = Result.failure<Any>(e).exceptionOrNull()
                    if (cause != null) {
                        ApiResult.Failure(ApiError(cause = cause))
                    } else {
                        ApiResult.Failure(ApiError(message = "Unknown Error"))
                    }
                }
            }

            // The result starts at -99, so a Failure whose error is neither ApiError nor
            // ServerError keeps -99.
            var locationResult = LocationResult(-99)
            if (apiResult is ApiResult.Success) {
                SubProcessLogger.info("SubProcessLocationReport") { "$type location report success" }
                locationResult = LocationResult(0)
            }
            if (apiResult is ApiResult.Failure) {
                val error = apiResult.error
                if (error is ApiError) {
                    SubProcessLogger.info("SubProcessLocationReport") { "$type location report HTTP error: $error" }
                    locationResult = LocationResult(-3, error.message)
                }
                // This check runs after the ApiError one, so it sets the code for any error that
                // matches both.
                if (error is ServerError) {
                    val code = error.code
                    val message = error.message
                    SubProcessLogger.info("SubProcessLocationReport") { "$type location report server error: $code" }
                    locationResult = LocationResult(-4, message)
                }
            }
            locationResult
        }.getOrElse { e ->
            // Exceptions classified as 16 are reported as generic failures, the rest as network failures
            if (e is Exception && ExceptionClassifier.classify(e) != 16) {
                SubProcessLogger.error("SubProcessLocationReport") { "$type location report tcp exception: $e" }
                LocationResult(-3, e.message)
            } else {
                SubProcessLogger.error("SubProcessLocationReport") { "$type location report exception: $e" }
                LocationResult(-99)
            }
        }
    }
}
