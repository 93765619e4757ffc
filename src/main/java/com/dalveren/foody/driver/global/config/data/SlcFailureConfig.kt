/*
 * Failure settings where triggerType stays null when its key is absent, and the JSON key
 * max_failure fills failureCounts, which defaults to 1000.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SlcFailureConfig(
    @SerializedName("trigger_type")
    val triggerType: Int? = null,
    @SerializedName("max_failure")
    val failureCounts: Int = 1000,
)
