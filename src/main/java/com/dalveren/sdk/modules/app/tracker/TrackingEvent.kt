package com.dalveren.sdk.modules.app.tracker

import com.google.gson.annotations.SerializedName

/** A tracking event from JS: its format ("v3" for user actions) and its fields. */
class TrackingEvent(
    @SerializedName("type") val type: String?,
    @SerializedName("data") val data: Map<String, Any?>? = null,
)
