package com.dalveren.foody.driver.tracker.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Tracking data of a quick reply picked from the list. */
@Keep
data class ChatQuickReplyTrackInfo(
    @SerializedName("quick_reply_id")
    val id: Int,
    @SerializedName("position")
    val position: Int,
)
