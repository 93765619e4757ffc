/*
 * One order's location and service entry in the batch config request.
 */
package ixnotor

import com.google.gson.annotations.SerializedName

/**
 * Fields are serialised under the snake_case names shown; module is derived from serviceType by
 * the manager, and ctxId is the delivery order id.
 */
data class IxnoTorOrderInfo(
    @SerializedName("state")
    val state: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("district")
    val district: String,
    @SerializedName("module")
    val module: Int,
    @SerializedName("service_type")
    val serviceType: Int,
    @SerializedName("ctx_id")
    val ctxId: String
)
