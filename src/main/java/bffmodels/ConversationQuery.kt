package bffmodels

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Conversation ids of one business to look up.
 */
@Keep
data class ConversationQuery(
    @SerializedName("type")
    val bizId: Int,
    @SerializedName("ids")
    val conversationIDs: List<String>,
) {
    val type: Int get() = bizId
    val ids: List<String> get() = conversationIDs
}
