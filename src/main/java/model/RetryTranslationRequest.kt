package model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Body of retry_translation.
 */
@Keep
data class RetryTranslationRequest(
    @SerializedName("message_id")
    val messageId: String,
    @SerializedName("biz_id")
    val bizId: Int,
    @SerializedName("conversation_id")
    val conversationId: String,
)
