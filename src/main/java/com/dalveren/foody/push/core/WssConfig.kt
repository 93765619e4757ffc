package com.dalveren.foody.push.core

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both settings are nullable; callers must handle a config with neither set.
 */
data class WssConfig(
        @c_2("peak_hours")
        val peakHours: List<PeakHourConfig>? = null,
        @c_2("non_peak_settings")
        val nonPeakSettings: NonPeakSettings? = null,
        @c_2("greyscale")
        val greyscale: Int = 0
)
