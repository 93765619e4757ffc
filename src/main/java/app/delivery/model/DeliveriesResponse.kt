package app.delivery.model

import com.dalveren.foody.driver.order.data.DriverDeliveryOrder
import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so callers must null-check them.
 */
data class DeliveriesResponse(
    @c_2("delivery_orders")
    val deliveryOrders: List<Any>? = null,

    @c_2("driver_delivery_order")
    val driverDeliveryOrder: DriverDeliveryOrder? = null
) {
    override fun toString(): String {
        return "DeliveriesResp(deliveryOrder=$deliveryOrders, driverDeliveryOrder=$driverDeliveryOrder)"
    }
}
