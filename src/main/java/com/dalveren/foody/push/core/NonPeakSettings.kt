package com.dalveren.foody.push.core

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Ping settings outside peak hours; null when none are given.
 */
data class NonPeakSettings(
    @JsonKey("ping_settings") val pingSettings: PingSettings? = null,
)
