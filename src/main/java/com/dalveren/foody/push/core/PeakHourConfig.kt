/*
 * Gson-mapped peak-hour window given as start and end strings, with optional ping settings.
 */
package com.dalveren.foody.push.core

import com.google.gson.annotations.SerializedName

data class PeakHourConfig(
    @SerializedName("start") val start: String,
    @SerializedName("end") val end: String,
    @SerializedName("ping_settings") val pingSettings: PingSettings? = null,
)
