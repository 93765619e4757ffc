package com.dalveren.foody.driver.order.business.model

import androidx.annotation.Keep
import com.google.gson.JsonObject as k_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * A missing "orders" field leaves the list null rather than empty.
 */
@Keep
data class VNOrderListRsp(
    @c_2("orders")
    val orders: List<k_2>? = null
)
