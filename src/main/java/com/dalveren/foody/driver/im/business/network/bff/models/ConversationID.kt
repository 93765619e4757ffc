package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Key of a conversation: its id (decimal text) and business id.
 */
@Keep
data class ConversationID(
    @SerializedName("conversation_id")
    val conversionId: String = "",
    @SerializedName("biz_id")
    val bizId: Int = 0,
)
