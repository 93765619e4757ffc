package com.dalveren.foody.push.core

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Defaults when not supplied: one failure and a 55-second interval.
 */
data class PingSettings(
    @JsonKey("max_failure_count") val maxFailureCount: Int = 1,
    @JsonKey("ping_interval_sec") val pingIntervalSec: Int = 55
)
