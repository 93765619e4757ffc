package com.dalveren.foody.push.core

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * start and end are kept as raw strings; pingSettings is optional.
 */
data class PeakHourConfig(
    @JsonKey("start") val start: String,
    @JsonKey("end") val end: String,
    @JsonKey("ping_settings") val pingSettings: PingSettings? = null,
)
