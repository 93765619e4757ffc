/*
 * Gson fills the nested Conversation records from the response. Every field has a default, so a
 * missing key leaves it empty, zero or false. @Keep stops shrinking from renaming classes that
 * Gson reads by reflection.
 */
package model

import androidx.annotation.Keep
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.google.gson.annotations.SerializedName

/**
 * Data of get_conversation_list_by_ids.
 */
@Keep
data class ConversationListResponse(
    @SerializedName("conversations")
    val conversations: List<Conversation> = emptyList(),
) {
    /**
     * oppositeLastDeliverMsgId and oppositeLastReadMsgId stay 0 when the server omits them.
     */
    @Keep
    data class Conversation(
        @SerializedName("biz_id")
        val bizId: Int = 0,
        @SerializedName("conversation_id")
        val conversationID: String = "",
        @SerializedName("read_only")
        val readOnly: Boolean = false,
        @SerializedName("conv_info")
        val convInfo: ConvInfo? = null,
        @SerializedName("last_clear_time")
        val lastClearTime: String = "",
        @SerializedName("opposite_last_deliver_msg_id")
        val oppositeLastDeliverMsgId: Long = 0,
        @SerializedName("opposite_last_read_msg_id")
        val oppositeLastReadMsgId: Long = 0,
    )
}
