/*
 * Carries quick reply texts and a service type from JSON; without those keys, the list is empty
 * and the type is 1.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QuickReplyConfig(
    @SerializedName("reply_list")
    val replyList: List<String> = emptyList(),
    @SerializedName("service_type")
    val serviceType: Int = 1,
)
