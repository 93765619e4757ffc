/*
 * Gson model of a conversation's metadata, with a business id of -1 when missing, the creation
 * time as a raw string, and the nested content.
 */
package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConvInfo(
    @SerializedName("biz_id")
    val bizId: Int = -1,
    @SerializedName("create_time")
    val createTime: String = "",
    @SerializedName("biz_conv_info_content")
    val convInfoContent: ConvInfoContent? = null,
)
