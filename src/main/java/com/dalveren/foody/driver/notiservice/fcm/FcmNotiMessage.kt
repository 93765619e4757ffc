package com.dalveren.foody.driver.notiservice.fcm

import com.google.gson.annotations.SerializedName

/**
 * A notice that came through Firebase Cloud Messaging.
 */
data class FcmNotiMessage(
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("tag") val tag: String? = null,
    @SerializedName("rn_url") val rnUrl: String? = null,
    @SerializedName("trace_id") val traceId: String = "",
    @SerializedName("ctime") val cTime: String = "",
)
