/*
 * Fetches one driver's delivery assignment for a token by posting it to a fixed endpoint, blocking
 * the calling worker thread. A non-blank mock response skips the network. Otherwise the HTTP
 * response becomes an ApiResult. Failed status, empty body, non-zero envelope code, null data and
 * parse exceptions all become failures. These are logged and turned into null, while success
 * returns the unwrapped data. The endpoint URL is built once in the companion from the configured
 * base URL.
 */
package delivery.assignment

import androidx.annotation.WorkerThread

import result.ApiResult
import api.ExpectedTypeHolder
import network.ApiError as RequestError
import network.ServerError

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.append
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty

import app.config2.GlobalConfig

import logging.Logger2

import mock.MockResponses

import service.ServiceLocator

/**
 * Protocol used to fetch delivery assignments.
 */
class DeliveryAssignmentProtocol {

  /**
   * Fetch delivery assignments and return them directly.
   *
   * Return null if fetching or parsing fails.
   *
   * @param token delivery token
   */
  @WorkerThread
  fun fetchAssignment(token: String): DeliveriesAssignmentsResp? {
    // With mock data present, the parsed envelope's data is returned directly. The code and
    // null-data checks applied to real responses are skipped.
    val mockJson = MockResponses.deliveriesAssignments()
    if (!mockJson.isNullOrBlank()) {
      Logger2.debug("DeliveriesAssignmentsProtocol") { "[request] return mock, token: $token" }

      return GsonProvider.def()
          .safelyFromJson<BaseResponse<DeliveriesAssignmentsResp>>(
              mockJson, object : TypeToken<BaseResponse<DeliveriesAssignmentsResp>>() {}.type)
          ?.data
    }

    val networkService = ServiceLocator.getService(INetworkService::class.java)
    val paramsJson = JsonObject().append("token", token)

    Logger2.debug("DeliveriesAssignmentsProtocol") { "[request] token: $token" }

    // Returns null without logging when no network service is found or the post yields no
    // response.
    val response = networkService?.doPost(assignmentUrl, paramsJson) ?: return null
    // On an unsuccessful status the body is closed unread, and the HTTP code and message become
    // the error.
    val resp: ApiResult<DeliveriesAssignmentsResp> = if (!response.isSuccessful) {
      response.body()?.close()
      ApiResult.ApiResultFailure(RequestError(response.code(), response.message()))
    } else {
      // Reading or parsing the body can throw, for example on malformed JSON. Any exception is
      // caught here and becomes a failure carrying it as the cause, so bad input ends as a logged
      // null rather than a crash.
      val parsed = runCatching<ApiResult<DeliveriesAssignmentsResp>> {
        val body = response.body()?.string()
        if (body.isNullOrEmpty()) {
          ApiResult.ApiResultFailure(RequestError(message = "Response body is empty"))
        } else {
          val baseResp = Gsons.get().fromJson<BaseResponse<DeliveriesAssignmentsResp>>(
              body, object : TypeToken<BaseResponse<DeliveriesAssignmentsResp>>() {}.type)
          if (baseResp == null) {
            ApiResult.ApiResultFailure(RequestError(message = "Response body is empty"))
          } else if (baseResp.code != 0) {
            // A non-zero envelope code counts as a server failure. Its code and message are kept
            // along with any data the server still sent.
            ApiResult.ApiResultFailure(ServerError(baseResp.code, baseResp.msg), baseResp.data)
          } else if (DeliveriesAssignmentsResp::class.java.name == ExpectedTypeHolder.emptyTypeName()) {
            ApiResult.ApiResultSuccess(Empty() as DeliveriesAssignmentsResp)
          } else if (baseResp.data == null) {
            ApiResult.ApiResultFailure(RequestError(message = "Response data filed required nonNull but null"))
          } else {
            ApiResult.ApiResultSuccess(baseResp.data)
          }
        }
      }
      val error = parsed.exceptionOrNull()
      if (parsed.isSuccess) {
        parsed.getOrThrow()
      } else if (error != null) {
        ApiResult.ApiResultFailure(RequestError(cause = error))
      } else {
        ApiResult.ApiResultFailure(RequestError(message = "Unknown Error"))
      }
    }

    // Callers only ever see data or null. A failure's message reaches the log, not the caller, so
    // the reason for a null result can't be told apart from the return value.
    if (resp is ApiResult.ApiResultSuccess) {
      val data = resp.value
      Logger2.debug("DeliveriesAssignmentsProtocol") { "[request] success: ${data.toJson()}" }
      return data
    }
    if (resp is ApiResult.ApiResultFailure) {
      val error = resp.error
      Logger2.error("DeliveriesAssignmentsProtocol") { "[request] failed, msg: ${error.message}" }
    }
    return null
  }

  companion object {
    /**
     * JvmField exposes the URL to Java as a plain static field. The value is computed once, when
     * the companion is initialised.
     */
    @JvmField
    val assignmentUrl: String =
      GlobalConfig.Env.foodyBaseUrl + "api/driver/deliveries/-/assignment"
  }

  /** The assignment behind an offline push's token; null when it can't be fetched. */
  @WorkerThread
  fun handleOfflineNotification(token: String): DeliveriesAssignmentsResp? = fetchAssignment(token)
}
