/*
 * Reporting settings read from JSON: a batch value that defaults to 4 and an integer
 * v2_location_grayscale that defaults to 0.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ReportConfig(
    @SerializedName("batch")
    val batch: Long = 4,
    @SerializedName("v2_location_grayscale")
    val v2LocationGrayscale: Int = 0,
)
