/*
 * Declares the chat server's voice-call endpoints as Retrofit suspend POST calls, each wrapping
 * its answer in an HttpResponse around a MallBaseResponse envelope. It also declares a second,
 * SDK-facing server interface whose calls take plain channel ids and types and hand back the
 * unwrapped data or null. That interface's three extra methods only forward to fetchYouMeConfig,
 * getCallStatus and exitChannel, so an implementation supplies just the five abstract calls. The
 * isSuccess property lets callers test an envelope without call syntax.
 */
package calneria.chatbff

import bffdto.AcceptCallRequest
import bffdto.AcceptCallResponse
import bffdto.CallStatusRequest
import bffdto.CallStatusResponse
import bffdto.ConditionCheckRequest
import bffdto.ConditionCheckResponse
import bffdto.ExitChannelRequest
import bffdto.FetchConfigRequest
import bffdto.StartCallRequest
import bffdto.YouMeConfig
import callinfo.ChannelInfo
import com.dalveren.calneria.core.bff.MallBaseResponse
import com.dalveren.foody.common.network.Empty
import network.HttpResponse
import retrofit2.http.Body
import retrofit2.http.POST

/** The chat server's voice-call endpoints. */
interface ChatBffService {
    /**
     * Asks whether a call may start; its ConditionCheckResponse is the type CallError keeps as
     * info.
     */
    @POST("/api/v4/voice_call/condition_check")
    suspend fun conditionCheck(@Body request: ConditionCheckRequest): HttpResponse<MallBaseResponse<ConditionCheckResponse>>

    /**
     * Starts the call; the envelope's data is the ChannelInfo whose id and token are needed to
     * join.
     */
    @POST("/api/v4/voice_call/start_call")
    suspend fun startCall(@Body request: StartCallRequest): HttpResponse<MallBaseResponse<ChannelInfo>>

    @POST("/api/v4/voice_call/get_config")
    suspend fun fetchYouMeConfig(@Body request: FetchConfigRequest): HttpResponse<MallBaseResponse<YouMeConfig>>

    @POST("/api/v4/voice_call/get_call_status")
    suspend fun getCallStatus(@Body request: CallStatusRequest): HttpResponse<MallBaseResponse<CallStatusResponse>>

    @POST("/api/v4/voice_call/accept_call")
    suspend fun acceptCall(@Body request: AcceptCallRequest): HttpResponse<MallBaseResponse<AcceptCallResponse>>

    /**
     * Leaves the channel; Empty means the envelope carries no data, so only its success counts.
     */
    @POST("/api/v4/voice_call/exit_channel")
    suspend fun exitChannel(@Body request: ExitChannelRequest): HttpResponse<MallBaseResponse<Empty>>
}

/**
 * The call server as the call SDK uses it: start a call, fetch the voice engine's config, poll,
 * accept and leave a call; getYouMeConfig, pollCallStatus and levelChannel call fetchYouMeConfig,
 * getCallStatus and exitChannel.
 */
interface BasicServer {
    /**
     * The result is never null; availability, readiness and any CallError all travel inside it.
     */
    suspend fun startCall(storageItem: callinfo.ContextInfo): callresult.CallResult

    suspend fun fetchYouMeConfig(type: Int): YouMeConfig?

    suspend fun getCallStatus(channelId: String, type: Int): CallStatusResponse?

    suspend fun acceptCall(channelId: String, type: Int): ChannelInfo?

    suspend fun exitChannel(
        channelId: String,
        type: Int,
        reason: com.dalveren.calneria.core.bff.dto.EndCallReason,
    ): Boolean

    /**
     * These three only forward, so overriding the target method changes both names at once.
     */
    suspend fun getYouMeConfig(type: Int): YouMeConfig? = fetchYouMeConfig(type)

    suspend fun pollCallStatus(channelId: String, type: Int): CallStatusResponse? = getCallStatus(channelId, type)

    suspend fun levelChannel(channelId: String, type: Int, reason: com.dalveren.calneria.core.bff.dto.EndCallReason): Boolean =
        exitChannel(channelId, type, reason)
}

/** MallBaseResponse's check, read as a property. */
internal val MallBaseResponse<*>.isSuccess: Boolean get() = isSuccess()
