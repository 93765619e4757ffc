/*
 * Holds one device timestamp threshold read from JSON; it defaults to 24 * 60 * 60 * 1000 =
 * 86,400,000.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DeviceOptimizeConfig(
    @SerializedName("device_api_timestamp_threshold")
    val deviceApiTimestampThreshold: Long = 24 * 60 * 60 * 1000L,
)
