package com.dalveren.foody.driver.order.business.model

import androidx.annotation.Keep
import cf.k_2
import df.c_2

/**
 * A missing "orders" field leaves the list null rather than empty.
 */
@Keep
data class VNOrderListRsp(
    @c_2("orders")
    val orders: List<k_2>? = null
)
