package com.dalveren.foody.driver.tracker.chat

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Tracking data of the in-app chat notification. */
@Keep
data class ChatAppNotifyTrackInfo(
    @SerializedName("msg_id")
    val msgId: String,
)
