package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

/**
 * Trigger type defaults to null; failure count defaults to 1000.
 */
@Keep
data class SlcFailureConfig(
    @c_2("trigger_type")
    val triggerType: Int? = null,
    @c_2("max_failure")
    val failureCounts: Int = 1000,
)
