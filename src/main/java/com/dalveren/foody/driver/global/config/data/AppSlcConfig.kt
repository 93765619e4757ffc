package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Keys missing from the config fall back to these defaults: 5000 for each stage timeout, empty
 * lists otherwise.
 */
@Keep
data class AppSlcConfig(
    @JsonKey("slc_max_failures")
    val slcFailureConfig: List<SlcFailureConfig> = emptyList(),
    @JsonKey("stage_1_timeout")
    val slcStageOneTimeout: Int = 5000,
    @JsonKey("stage_2_timeout")
    val slcStageTwoTimeout: Int = 5000,
    @JsonKey("suspected_uids")
    val slcWhiteListUids: List<Long> = emptyList()
)
