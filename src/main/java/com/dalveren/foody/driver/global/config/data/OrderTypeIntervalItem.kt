package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

/**
 * Pairs an order type with an interval; defaults are type 0, interval 10.
 */
@Keep
data class OrderTypeIntervalItem(
    @c_2("type")
    val orderType: Int = 0,
    @c_2("interval")
    val interval: Long = 10,
)
