package bffdto

import com.google.gson.annotations.SerializedName
import pushmodel.ConversationContext

/** Asks the chat server whether a call may be made in a conversation. */
class ConditionCheckRequest(
    @SerializedName("type") val type: Int,
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("conversation_context") val conversationContext: ConversationContext,
)

/**
 * Whether calls are on for the conversation ([isAvailable]) and the one called can take one
 * now ([isReady]); when not, [code] says why (a CallUnavailableReason value).
 */
class ConditionCheckResponse(
    @SerializedName("is_available") val isAvailable: Boolean? = null,
    @SerializedName("is_ready") val isReady: Boolean? = null,
    @SerializedName("code") val code: Int? = null,
) {
    override fun toString(): String = "ConditionCheckResponse(isAvailable=$isAvailable, isReady=$isReady, code=$code)"
}

/** Starts a call in a conversation; the answer is its channel. */
class StartCallRequest(
    @SerializedName("type") val type: Int,
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("conversation_context") val conversationContext: ConversationContext,
)

class FetchConfigRequest(@SerializedName("type") val type: Int)

class CallStatusRequest(
    @SerializedName("type") val type: Int,
    @SerializedName("channel_id") val channelId: String,
)

/** The call's status on the server, a CallStatus value. */
class CallStatusResponse(@SerializedName("status") val status: Int? = null)

class AcceptCallRequest(
    @SerializedName("type") val type: Int,
    @SerializedName("channel_id") val channelId: String,
)

/** The token that lets the one called join the channel, and when it expires. */
class AcceptCallResponse(
    @SerializedName("token") val token: String? = null,
    @SerializedName("expire_time") val expireTime: String? = null,
)

class ExitChannelRequest(
    @SerializedName("type") val type: Int,
    @SerializedName("channel_id") val channelId: String,
    @SerializedName("reason") val reason: Int,
)

/**
 * How the voice engine is set up for a call type: its config server, app credentials and
 * region. [expireTime] (seconds) is how long the app may keep it.
 */
class YouMeConfig(
    @SerializedName("config_host") private val configHost: String? = null,
    @SerializedName("config_port") private val configPort: Int = 0,
    @SerializedName("config_app_id") private val configAppId: String? = null,
    @SerializedName("config_params") private val configParams: String? = null,
    @SerializedName("app_key") private val appKey: String? = null,
    @SerializedName("app_secret") private val appSecret: String? = null,
    @SerializedName("region_id") private val regionId: Int = 0,
    @SerializedName("region_name") private val regionName: String? = null,
    @SerializedName("expire_time") val expireTime: Long = 0L,
) {
    /** Without a config host or an app key the engine cannot start. */
    fun isInvalid(): Boolean = configHost.isNullOrBlank() || appKey.isNullOrBlank()

    fun getConfigHost(): String = configHost.orEmpty()
    fun getConfigPort(): Int = configPort
    fun getConfigAppId(): String = configAppId.orEmpty()
    fun getConfigParams(): String = configParams.orEmpty()
    fun getAppKey(): String = appKey.orEmpty()
    fun getAppSecret(): String = appSecret.orEmpty()
    fun getRegionId(): Int = regionId
    fun getRegionName(): String = regionName.orEmpty()

    override fun toString(): String = "YouMeConfig(host=$configHost:$configPort, region=$regionName, expireTime=$expireTime)"
}
