/*
 * Carries debug limits and a sampling rate, each field bound by Gson to the snake_case JSON key
 * named in its annotation.
 */
package com.dalveren.react.debug

import com.google.gson.annotations.SerializedName

data class BundleDebugConfig(
    @SerializedName("max_log_items")
    val maxLogItems: Int = 20,
    @SerializedName("sample_rate")
    val defaultSamplingRate: Int = 0,
    @SerializedName("container_detail_ids")
    val containerDetailIds: String? = "183",
    @SerializedName("max_child_items")
    val maxChildItems: Int? = null
)
