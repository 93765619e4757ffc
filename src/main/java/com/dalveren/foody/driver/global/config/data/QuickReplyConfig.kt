package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

/**
 * The reply list defaults to empty, with service type 1.
 */
@Keep
data class QuickReplyConfig(
    @c_2("reply_list")
    val replyList: List<String> = emptyList(),
    @c_2("service_type")
    val serviceType: Int = 1,
)
