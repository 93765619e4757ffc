/*
 * Gson holder for conversation details from several businesses; each field is filled only when its
 * own JSON key appears, so readers check whichever one applies.
 */
package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConvInfoContent(
    @SerializedName("shopee_food_biz_conv_info")
    val foodConvInfo: ShopeeFoodBizConvInfo? = null,
    @SerializedName("spx_instant_biz_conv_info")
    val spxConvInfo: SpxInstantBizConvInfo? = null,
    @SerializedName("buyer_food_driver_biz_conv_info")
    val buyerDriverConvInfo: BuyerFoodDriverBizConvInfo? = null,
)
