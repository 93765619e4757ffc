/*
 * Gson model of push socket settings: peak-hour entries, non-peak settings and a greyscale value
 * that defaults to 0.
 */
package com.dalveren.foody.push.core

import com.google.gson.annotations.SerializedName

data class WssConfig(
        @SerializedName("peak_hours")
        val peakHours: List<PeakHourConfig>? = null,
        @SerializedName("non_peak_settings")
        val nonPeakSettings: NonPeakSettings? = null,
        @SerializedName("greyscale")
        val greyscale: Int = 0
)
