/*
 * Gson-mapped ping tuning: maximum failure count and ping interval in seconds, each with a
 * default.
 */
package com.dalveren.foody.push.core

import com.google.gson.annotations.SerializedName

data class PingSettings(
    @SerializedName("max_failure_count") val maxFailureCount: Int = 1,
    @SerializedName("ping_interval_sec") val pingIntervalSec: Int = 55
)
