/*
 * Bridges the call module to a chat backend: each public method sends one request through a lazily
 * built Retrofit service and turns the wrapped reply into a CallResult, config, status, channel
 * info or flag. Every reply passes through toApiResult, which reduces HTTP, envelope and parsing
 * failures to ApiResult.Failure, and each method maps a failure or thrown exception to null, false
 * or an error result. The voice-engine config is kept as JSON in a preference, read before the
 * network, and reused until its expireTime in seconds passes.
 */
package calneria.chatbff

import network.ApiError
import result.ApiResult
import apiresult.ExpectedTypeHolder
import network.ServerError
import bffdto.AcceptCallRequest
import bffdto.CallStatusRequest
import bffdto.CallStatusResponse
import bffdto.ConditionCheckRequest
import bffdto.ExitChannelRequest
import bffdto.FetchConfigRequest
import bffdto.StartCallRequest
import bffdto.YouMeConfig
import callinfo.ChannelInfo
import callinfo.ContextInfo
import callresult.CallError
import callresult.CallResult
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.common.network.Empty
import com.dalveren.calneria.core.CallManager2
import com.dalveren.calneria.core.CallModule
import com.dalveren.calneria.core.bff.MallBaseResponse
import com.dalveren.calneria.core.bff.dto.EndCallReason
import json.JsonConverter
import json.JsonUtils
import util.LazyFactory
import logging.Logger2
import network.HttpResponse
import parsing.parseLongOrNull
import preferences.StringPreference
import com.google.gson.reflect.TypeToken

private const val TAG = "CalneRia[ChatBff]"

// Turns the raw HTTP response of a BFF call into an ApiResult
private inline fun <reified T> HttpResponse<MallBaseResponse<T>>?.toApiResult(): ApiResult<T> {
    // A null response means no HTTP reply was obtained, so there is no code or message to report.
    if (this == null) return ApiResult.Failure(ApiError(message = "Request failed"))
    // A non-successful HTTP status keeps the transport code and message; the body is not read.
    if (!isSuccessful()) return ApiResult.Failure(ApiError(code(), message()))
    // Catches exceptions from reading the body or casting the data, so they become a Failure
    // carrying the cause instead of escaping.
    val result = runCatching<ApiResult<T>> {
        val response = body()
        when {
            response == null -> ApiResult.Failure(ApiError(message = "Response body is empty"))
            // The envelope reports a business failure; its error code and message become a
            // ServerError, and any data is still attached to the Failure.
            !response.isSuccess -> ApiResult.Failure(ServerError(response.error, response.msg), response.data)
            // When T's class name matches the one ExpectedTypeHolder reports, the call succeeds
            // with a new Empty and data is ignored. This branch comes before the null-data check,
            // so such calls succeed even when data is null.
            T::class.java.name == ExpectedTypeHolder.className() -> ApiResult.Success(Empty() as T)
            response.data == null -> ApiResult.Failure(
                ApiError(message = "Response data filed required nonNull but null")
            )
            else -> ApiResult.Success(response.data as T)
        }
    }
    // Yields the mapped result, or wraps a thrown exception as an ApiError cause.
    return result.getOrNull()
        ?: result.exceptionOrNull()?.let { ApiResult.Failure(ApiError(cause = it)) }
        ?: ApiResult.Failure(ApiError(message = "Unknown Error"))
}

/**
 * Holds no per-call state; only the companion's preference-backed config is shared between calls.
 */
class ChatBffCallService : CallModule, BasicServer {
    companion object {
        /**
         * Starts as an empty JSON object until save or a successful fetch writes a real config.
         */
        private val cachedConfigKey = StringPreference("CalneRia", "CACHED_CONFIG", "{}")
        /**
         * Delegates to the preference, so each read and write goes through stored storage and
         * persists across instances.
         */
        var cachedConfig by cachedConfigKey

        /** Stores [config] as the cached voice-engine config. */
        fun save(config: String) {
            cachedConfig = config
        }
    }

    /**
     * The Retrofit service is created on first use, so CallManager2.retrofit only needs to be
     * ready when a request is made, not when this class is built.
     */
    private val serviceLazy = LazyFactory.create {
        CallManager2.retrofit.create(ChatBffService::class.java)
    }

    private val chatBffService: ChatBffService
        get() = serviceLazy.value

    /**
     * Runs two requests in order: a condition check, then the start request only if the check
     * reports the call both available and ready.
     */
    override suspend fun startCall(storageItem: ContextInfo): CallResult {
        return try {
            val conditionResult = chatBffService.conditionCheck(
                ConditionCheckRequest(
                    storageItem.type,
                    storageItem.timestamp,
                    storageItem.conversationContext,
                )
            ).toApiResult()
            when (conditionResult) {
                is ApiResult.Success -> {
                    Logger2.debug(TAG) { "conditionCheck: ${conditionResult.value}" }
                    val conditionResponse = conditionResult.value
                    // A null flag counts as false, so a partial reply never starts a call.
                    if (conditionResponse.isAvailable == true && conditionResponse.isReady == true) {
                        val startCallResult =
                            chatBffService.startCall(
                                StartCallRequest(
                                    storageItem.type,
                                    storageItem.timestamp,
                                    storageItem.conversationContext,
                                )
                            ).toApiResult()
                        when (startCallResult) {
                            is ApiResult.Success -> CallResult(true, true, null, startCallResult.value)
                            is ApiResult.Failure -> {
                                val error = startCallResult.error
                                Logger2.error(TAG) { "startCall() >>> FAILED  $error" }
                                // The CallError names the failed step, then the ServerError code
                                // if the error is one, then the ApiError code if it is one.
                                CallResult(
                                    false,
                                    false,
                                    CallError(
                                        "start_call",
                                        (startCallResult.error as? ServerError)?.code,
                                        (startCallResult.error as? ApiError)?.code,
                                        null
                                    ),
                                    null
                                )
                            }
                        }
                    } else {
                        // Keeps the reported flags, treating nulls as false, and attaches the
                        // whole condition response to the error for the caller to inspect.
                        CallResult(
                            availability = conditionResponse.isAvailable ?: false,
                            ready = conditionResponse.isReady ?: false,
                            error = CallError("get_call_availability", null, null, conditionResult.value),
                            callInfo = null,
                        )
                    }
                }

                is ApiResult.Failure -> {
                    val error = conditionResult.error
                    Logger2.error(TAG) { "conditionCheck() >>> FAILED  $error" }
                    CallResult(
                        false,
                        false,
                        CallError(
                            "get_call_availability",
                            (conditionResult.error as? ServerError)?.code,
                            (conditionResult.error as? ApiError)?.code,
                            null
                        ),
                        null
                    )
                }

                else -> {
                    CallResult(false, false, CallError("unknown", null, null, null), null)
                }
            }
        } catch (e: Throwable) {
            Logger2.error(TAG) { "conditionCheck: exception >>> $e" }
            // The exception message becomes the error label here, and it may be null.
            CallResult(false, false, CallError(e.message, null, null, null), null)
        }
    }

    /**
     * The cache holds one config; type is sent only with the network request.
     */
    override suspend fun fetchYouMeConfig(type: Int): YouMeConfig? {
        // 1. Try to get cached config
        val gson = Gsons.gson
        // The anonymous subclass keeps the generic type at runtime so Gson can build a
        // YouMeConfig.
        val typeToken = object : TypeToken<YouMeConfig>() {}
        val configType = typeToken.type
        val cached = JsonUtils.fromJson<YouMeConfig?>(gson, cachedConfig, configType)

        if (cached != null) {
            // valid? return
            val result = filterFreshConfig(cached)
            if (result != null) {
                Logger2.info(TAG) { "fetchYouMeConfig: cachedConfig returned $result" }
                return result
            }
        }

        // 2. if no valid cached config, then request from server
        return try {
            val result = chatBffService.fetchYouMeConfig(FetchConfigRequest(type))
                .toApiResult()
                .let { response ->
                    when (response) {
                        is ApiResult.Success -> response.value
                        is ApiResult.Failure -> {
                            // This returns from fetchYouMeConfig itself, so the caching step below
                            // is skipped and the old cache stays untouched.
                            return null
                        }
                    }
                }
                .also {
                    Logger2.debug(TAG) { "fetchYouMeConfig() >>> $it" }
                    // Saving the fresh config lets later calls skip the network until its
                    // expireTime passes.
                    cachedConfig = JsonConverter.toJson(it)
                }

            result
        } catch (e: Throwable) {
            Logger2.error(TAG) { "fetchYouMeConfig() >>> failed: $e" }
            null
        }
    }

    override suspend fun getCallStatus(channelId: String, type: Int): CallStatusResponse? {
        return try {
            val result = chatBffService.getCallStatus(CallStatusRequest(type, channelId))
                .toApiResult()
                .let { response ->
                    when (response) {
                        is ApiResult.Success -> response.value
                        is ApiResult.Failure -> {
                            val error = response.error
                            Logger2.error(TAG) { "getCallStatus() >>> failed, $error" }
                            // Returns from getCallStatus, skipping the success log.
                            return null
                        }
                    }
                }
            Logger2.info(TAG) { "getCallStatus() >>> success" }
            result
        } catch (e: Throwable) {
            Logger2.error(TAG) { "getCallStatus() >>> failed, $e" }
            null
        }
    }

    override suspend fun acceptCall(channelId: String, type: Int): ChannelInfo? {
        return try {
            val result = chatBffService.acceptCall(AcceptCallRequest(type, channelId))
                .toApiResult()
                .let { response ->
                    when (response) {
                        is ApiResult.Success -> response.value
                        is ApiResult.Failure -> {
                            val error = response.error
                            Logger2.error(TAG) { "acceptCall() >>> failed, $error" }
                            return null
                        }
                    }
                }
            Logger2.info(TAG) { "acceptCall() >>> success" }
            // A missing token becomes an empty string and a missing or non-numeric expireTime
            // becomes -1; for example "3600" gives 3600 and "abc" gives -1.
            ChannelInfo(
                channelId,
                result.token.orEmpty(),
                result.expireTime?.parseLongOrNull() ?: -1L,
            )
        } catch (e: Throwable) {
            Logger2.error(TAG) { "acceptCall() >>> failed, $e" }
            null
        }
    }

    override suspend fun exitChannel(channelId: String, type: Int, reason: EndCallReason): Boolean {
        // If channelId is blank, don't execute
        if (channelId.isBlank()) return false

        return try {
            // The reply's content is not used; only the success or failure of the request decides
            // the returned flag.
            val result = chatBffService.exitChannel(ExitChannelRequest(type, channelId, reason.value))
                .toApiResult()
                .let { response ->
                    when (response) {
                        is ApiResult.Success -> response.value
                        is ApiResult.Failure -> {
                            val error = response.error
                            Logger2.error(TAG) { "exitChannel() >>> failed, $error" }
                            // Returns from exitChannel with false, skipping the success log.
                            return false
                        }
                    }
                }
            Logger2.info(TAG) { "exitChannel() >>> success" }
            true
        } catch (e: Throwable) {
            Logger2.error(TAG) { "exitChannel() >>> failed, $e" }
            false
        }
    }

    private fun filterFreshConfig(config: YouMeConfig): YouMeConfig? {
        // Converts the current time to seconds by integer division and requires expireTime to be
        // strictly greater; with timestampMillis 5000999, now is 5000, so expireTime 5000 is stale
        // and 5001 is fresh.
        if (config.expireTime > CallManager2.bridge.timestampMillis / 1000) return config
        return null
    }
}
