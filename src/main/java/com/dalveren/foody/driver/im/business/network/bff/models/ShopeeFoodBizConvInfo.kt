package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Conversation about a food order.
 */
@Keep
data class ShopeeFoodBizConvInfo(
    @SerializedName("order_id")
    val orderId: String? = null,
    @SerializedName("user_id")
    val buyerId: Long = 0,
    @SerializedName("shopee_user_info")
    val buyerInfo: ShopeeUserInfo? = null,
)
