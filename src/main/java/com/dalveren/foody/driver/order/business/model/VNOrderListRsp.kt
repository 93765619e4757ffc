/*
 * Keeps each entry of the "orders" array as a raw JsonObject and leaves the field mapping to the
 * caller; the list is null by default.
 */
package com.dalveren.foody.driver.order.business.model

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
data class VNOrderListRsp(
    @SerializedName("orders")
    val orders: List<JsonObject>? = null
)
