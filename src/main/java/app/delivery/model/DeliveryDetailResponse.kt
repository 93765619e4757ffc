/*
 * Gson-mapped detail of one delivery, binding snake_case JSON keys to camelCase properties. Only
 * pickupSeq is mutable.
 */
package app.delivery.model

import com.dalveren.foody.driver.order.assiged.model.DeliveryAddress
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Gson uses.
 * Keys missing from the JSON then leave -1 for pickupSeq and deliveryStatus, 0 for storeId and
 * serviceType, and null elsewhere.
 */
data class DeliveryDetailResponse(
    @SerializedName("id")
    val deliveryId: String? = null,

    @SerializedName("order_id")
    val orderId: String? = null,

    @SerializedName("pickup_seq")
    var pickupSeq: Int = -1,

    @SerializedName("store_id")
    val storeId: Long = 0,

    @SerializedName("delivery_address")
    val deliveryAddress: DeliveryAddress? = null,

    @SerializedName("delivery_status")
    val deliveryStatus: Int = -1,

    @SerializedName("driver_delivery_order_id")
    val driverDeliveryOrderId: String? = null,

    @SerializedName("service_type")
    val serviceType: Int = 0
) {
    override fun toString(): String {
        return "DeliveryDetailResp(deliveryId=$deliveryId, orderId=$orderId, pickUpSeq=$pickupSeq, storeId=$storeId, " +
                "deliveryAddress=$deliveryAddress, deliveryStatus=$deliveryStatus, driverDeliveryOrderId=$driverDeliveryOrderId, serviceType=$serviceType)"

    }
}
