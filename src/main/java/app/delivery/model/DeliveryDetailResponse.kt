package app.delivery.model

import com.dalveren.foody.driver.order.assiged.model.DeliveryAddress
import com.google.gson.annotations.SerializedName as c_2

data class DeliveryDetailResponse(
    @c_2("id")
    val deliveryId: String? = null,

    @c_2("order_id")
    val orderId: String? = null,

    @c_2("pickup_seq")
    var pickupSeq: Int = -1,

    @c_2("store_id")
    val storeId: Long = 0,

    @c_2("delivery_address")
    val deliveryAddress: DeliveryAddress? = null,

    @c_2("delivery_status")
    val deliveryStatus: Int = -1,

    @c_2("driver_delivery_order_id")
    val driverDeliveryOrderId: String? = null,

    @c_2("service_type")
    val serviceType: Int = 0
) {
    override fun toString(): String {
        return "DeliveryDetailResp(deliveryId=$deliveryId, orderId=$orderId, pickUpSeq=$pickupSeq, storeId=$storeId, " +
                "deliveryAddress=$deliveryAddress, deliveryStatus=$deliveryStatus, driverDeliveryOrderId=$driverDeliveryOrderId, serviceType=$serviceType)"

    }
}
