package pushmodel

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * The chat conversation a call belongs to, as the chat server passes it around: a JSON object
 * holding at least conversation_id and, for order chats, order_id.
 */
class ConversationContext(
    @SerializedName("json") val json: JsonObject? = null,
) {
    @get:JvmName("dataValue")
    val data: JsonObject? get() = json
    val extra: JsonObject? get() = json
    val extraData: JsonObject? get() = json

    fun getData(): JsonObject? = json

    override fun toString(): String = "ConversationContext($json)"
}

/** The push of an incoming call: its channel, caller and conversation. */
class PushMessage2(
    @SerializedName("channel") val channel: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("timestamp") val timestamp: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("alias") val alias: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("conversation") val conversation: ConversationContext? = null,
    @SerializedName("uid") val uid: Int? = null,
    @SerializedName("immediate_push") val immediatePush: Boolean? = null,
) {
    /** The push under the call server's own field names. */
    constructor(
        chatChannelType: Int?,
        channelId: String?,
        channelChatId: Long?,
        userId: Int?,
        username: String?,
        nickName: String?,
        portraitUrl: String?,
        immediatePush: Boolean?,
        conversationContext: ConversationContext?,
    ) : this(
        channel = channelId,
        code = chatChannelType,
        timestamp = channelChatId,
        name = username,
        alias = nickName,
        avatar = portraitUrl,
        conversation = conversationContext,
        uid = userId,
        immediatePush = immediatePush,
    )

    override fun toString(): String =
        "PushMessage2(channel=$channel, code=$code, timestamp=$timestamp, name=$name, alias=$alias, conversation=$conversation)"
}

/** A missed call, from the missed-call push or made on this side when ringing timed out. */
class FakePushMessage(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("uid") val uid: Int = 0,
    @SerializedName("timestamp") val timestamp: Long = 0L,
    @SerializedName("channel") val channel: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("alias") val alias: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("received_at") val receivedAt: Long = 0L,
    @SerializedName("conversation_id") val conversationId: Long? = null,
    @SerializedName("order_id") val orderId: String? = null,
) {
    /**
     * A missed call under the call server's own field names: the call's business and caller ids, its group (the
     * conversation), its channel, the caller, and when it started and ended.
     */
    constructor(
        bizType: Int,
        capId: Int,
        capGroupId: Long?,
        channelId: String?,
        callerName: String?,
        callerNickname: String?,
        callerImageUrl: String?,
        startDateTime: Long,
        endDateTime: Long,
    ) : this(
        code = bizType,
        uid = capId,
        timestamp = startDateTime,
        channel = channelId,
        name = callerName,
        alias = callerNickname,
        avatar = callerImageUrl,
        receivedAt = endDateTime,
        conversationId = capGroupId,
    )

    override fun toString(): String =
        "FakePushMessage(channel=$channel, code=$code, name=$name, conversationId=$conversationId, orderId=$orderId)"
}
