package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field has a default, so the class also has a no-argument constructor.
 */
@Keep
data class BuyerFoodDriverBizConvInfo(
    @c_2("user_id")
    val buyerId: Long = 0,
    @c_2("driver_id")
    val driverId: Long = 0,
    @c_2("driver_info")
    val driverInfo: DriverInfo? = null,
    @c_2("shopee_user_info")
    val buyerInfo: ShopeeUserInfo? = null,
)
