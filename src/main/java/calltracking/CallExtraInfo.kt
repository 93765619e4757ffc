package calltracking

import com.google.gson.annotations.SerializedName

/** The conversation data a chat call carries: conversation, app, call type, order and call business id. */
class CallExtraInfo(
    @SerializedName("conversation_id") val conversationId: String,
    @SerializedName("app_type") val appType: Int,
    @SerializedName("call_type") val callType: Int,
    @SerializedName("order_id") val orderId: String,
    @SerializedName("call_biz_id") val callBizId: Int,
)
