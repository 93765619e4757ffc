/*
 * Gson-mapped response with the delivery_orders list, typed as Any, and one driver_delivery_order.
 * Either stays null when its key is missing.
 */
package app.delivery.model

import com.dalveren.foody.driver.order.data.DriverDeliveryOrder
import com.google.gson.annotations.SerializedName

data class DeliveriesResponse(
    @SerializedName("delivery_orders")
    val deliveryOrders: List<Any>? = null,

    @SerializedName("driver_delivery_order")
    val driverDeliveryOrder: DriverDeliveryOrder? = null
) {
    override fun toString(): String {
        return "DeliveriesResp(deliveryOrder=$deliveryOrders, driverDeliveryOrder=$driverDeliveryOrder)"
    }
}
