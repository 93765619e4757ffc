package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields default to null, so an order may lack either endpoint.
 */
@Keep
data class OrderInfo(
    @c_2("order_id")
    val orderId: String? = null,
    @c_2("origin")
    val origin: BriefLocation? = null,
    @c_2("destination")
    val destination: BriefLocation? = null
)
