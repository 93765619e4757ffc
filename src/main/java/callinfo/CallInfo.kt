package callinfo

import callfallback.FailedTooManyInfo
import callmodel.CalleeInfo
import com.dalveren.calneria.PushSource
import com.dalveren.calneria.model.CallType
import com.google.gson.annotations.SerializedName
import pushmodel.ConversationContext

/**
 * The voice channel of a call. Its [name] is the channel id; [token] and [tokenTimestamp] (the
 * token's expiry) let this side join it.
 */
data class ChannelInfo(
    @SerializedName("channel_id") val name: String = "",
    @get:JvmName("tokenValue") @SerializedName("token") val token: String = "",
    @get:JvmName("tokenTimestampValue") @SerializedName("expire_time") val tokenTimestamp: Long = -1L,
) {
    @get:JvmName("channelIdValue")
    val channelId: String get() = name
    val id: String get() = name

    /** A channel can be joined once it has an id and a token. */
    val isValid: Boolean get() = name.isNotBlank() && token.isNotBlank()

    fun getChannelId(): String = name
    fun getToken(): String = token
    fun getTokenTimestamp(): Long = tokenTimestamp
}

/**
 * What a call is about: its business [type] (the chat server's call type, also read as platform,
 * role type and call type), when it was asked for, who the other side is ([peer]) and which
 * conversation it belongs to, the numbers to fall back to when it fails, and the user id of the
 * one who placed the call ([userId]).
 */
data class ContextInfo(
    val type: Int = 0,
    val timestamp: Long = 0L,
    val name: String = "",
    val avatar: String = "",
    @get:JvmName("conversationValue") val conversation: ConversationContext = ConversationContext(),
    val phone: FailedTooManyInfo = FailedTooManyInfo(),
    val peer: CalleeInfo? = null,
    val userId: Int = 0,
) {
    /** An incoming call: its caller, [userId] named [name], is the other side. */
    constructor(platform: Int, userId: Int, timestamp: Long, name: String, avatar: String, conversation: ConversationContext) :
        this(platform, timestamp, name, avatar, conversation, FailedTooManyInfo(), CalleeInfo(userId.toLong(), name, avatar), userId)

    /** The call's channel id, set when its channel is known. */
    var channelId: String? = null

    val platform: Int get() = type
    val roleType: Int get() = type
    val callType: Int get() = type
    val conversationContext: ConversationContext get() = conversation
    val bizInfo: ConversationContext get() = conversation
    val failedTooManyInfo: FailedTooManyInfo get() = phone

    fun getConversation(): ConversationContext = conversation

    /** A call cannot be placed when the other side has no voice id. */
    fun isBlocked(): Boolean = peer != null && peer.getUserId() <= 0L
}

/** One call: what it is about, its channel and which side this app is on. */
class CallInfo(
    val contextInfo: ContextInfo,
    channelInfo: ChannelInfo = ChannelInfo(),
    val callType: CallType = CallType.Caller,
    val pushSource: PushSource? = null,
) {
    constructor(call: ContextInfo, channel: ChannelInfo? = null) : this(call, channel ?: ChannelInfo(), CallType.Caller)

    @get:JvmName("channelInfoValue")
    var channelInfo: ChannelInfo = channelInfo
        set(value) {
            field = value
            contextInfo.channelId = value.channelId
        }

    init {
        contextInfo.channelId = channelInfo.channelId
    }

    @get:JvmName("channelValue")
    val channel: ChannelInfo get() = channelInfo

    @get:JvmName("contextValue")
    val context: ContextInfo get() = contextInfo

    fun getChannelInfo(): ChannelInfo = channelInfo
    fun getChannel(): ChannelInfo = channelInfo
    fun getContext(): ContextInfo = contextInfo

    /** The other side of the call, when known. */
    fun getPeerInfo(): CalleeInfo? = contextInfo.peer

    override fun toString(): String = "CallInfo($callType, $channelInfo, $contextInfo)"
}
