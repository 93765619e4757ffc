/*
 * Holds device ids as strings and user ids as longs, read from JSON; both default to empty lists
 * when their keys are absent.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DyeingLogConfig(
    @SerializedName("dyeing_device_id_list")
    val deviceIds: List<String> = listOf(),
    @SerializedName("dyeing_user_id_list")
    val userIds: List<Long> = listOf()
)
