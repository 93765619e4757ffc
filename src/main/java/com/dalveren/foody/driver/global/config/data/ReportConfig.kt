package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults are a batch of 4 and v2 location grayscale 0.
 */
@Keep
data class ReportConfig(
    @c_2("batch")
    val batch: Long = 4,
    @c_2("v2_location_grayscale")
    val v2LocationGrayscale: Int = 0,
)
