/*
 * Gson model of buyer and driver details for one conversation; each field reads the JSON key named
 * in its annotation and keeps its default when that key is absent.
 */
package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BuyerFoodDriverBizConvInfo(
    @SerializedName("user_id")
    val buyerId: Long = 0,
    @SerializedName("driver_id")
    val driverId: Long = 0,
    @SerializedName("driver_info")
    val driverInfo: DriverInfo? = null,
    @SerializedName("shopee_user_info")
    val buyerInfo: ShopeeUserInfo? = null,
)
