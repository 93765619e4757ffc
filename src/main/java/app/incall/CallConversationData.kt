package app.incall

import com.google.gson.annotations.SerializedName

/** The conversation data a call request carries, as the call records read it. */
class CallConversationData(
    @SerializedName("call_type") val callType: Int = 0,
    @SerializedName("conversation_id") val conversationId: String = "",
    @SerializedName("order_id") val orderId: String = "",
)
