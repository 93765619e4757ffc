/*
 * Holds settings that Gson reads from JSON: a list of failure entries, two stage timeouts that
 * default to 5000 each, and a list of user ids.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The key "suspected_uids", not the property name, decides which JSON list fills slcWhiteListUids.
 */
@Keep
data class AppSlcConfig(
    @SerializedName("slc_max_failures")
    val slcFailureConfig: List<SlcFailureConfig> = emptyList(),
    @SerializedName("stage_1_timeout")
    val slcStageOneTimeout: Int = 5000,
    @SerializedName("stage_2_timeout")
    val slcStageTwoTimeout: Int = 5000,
    @SerializedName("suspected_uids")
    val slcWhiteListUids: List<Long> = emptyList()
)
