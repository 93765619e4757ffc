/*
 * Links an order id to its origin and destination. LocationInfo lists these under order_ids, and
 * any field may be null.
 */
package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OrderInfo(
    @SerializedName("order_id")
    val orderId: String? = null,
    @SerializedName("origin")
    val origin: BriefLocation? = null,
    @SerializedName("destination")
    val destination: BriefLocation? = null
)
