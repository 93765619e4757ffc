package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

/**
 * bizId -1 and an empty createTime stand for values not sent.
 */
@Keep
data class ConvInfo(
    @c_2("biz_id")
    val bizId: Int = -1,
    @c_2("create_time")
    val createTime: String = "",
    @c_2("biz_conv_info_content")
    val convInfoContent: ConvInfoContent? = null,
)
