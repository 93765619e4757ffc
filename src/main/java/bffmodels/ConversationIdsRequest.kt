package bffmodels

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of get_conversation_list_by_ids.
 */
@Keep
data class ConversationIdsRequest(
    @SerializedName("queries")
    val queries: List<ConversationQuery>,
    @SerializedName("with_last_msg")
    val withLastMsg: Boolean,
    @SerializedName("with_order_status")
    val withOrderStatus: Boolean,
    @SerializedName("flags")
    val flags: ConversationFlags,
    @SerializedName("need_read_msg")
    val needReadMsg: Boolean,
)
