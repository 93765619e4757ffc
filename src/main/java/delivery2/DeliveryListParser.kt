/*
 * Decides from a response's URL path whether it is the delivery list, and reads its JSON into a
 * list of delivery items. The nested classes mirror the response and also serve as the typed
 * result of DeliveryApi's list call. Each item holds a pickup order and its delivery orders, and
 * each order holds a service type, a store and pickup and delivery addresses.
 */
package delivery2

import com.dalveren.foody.driver.order.assiged.model.DeliveryAddress
import com.dalveren.foody.driver.order.assiged.model.StoreSummary
import com.dalveren.foody.driver.order.data.PickupOrder
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import okhttp3.HttpUrl

/**
 * Reads the driver's delivery list (api/driver/v2/driver-deliveries): each item is one driver
 * delivery order, a warehouse pickup or the delivery orders it groups.
 */
class DeliveryListParser : OngoingOrderParser {

    /**
     * encodedPath excludes the query, so ".../driver-deliveries?filter_type=1" matches. A path
     * with a trailing slash would not.
     */
    override fun matches(url: HttpUrl): Boolean = url.encodedPath().endsWith(PATH)

    /**
     * Malformed JSON gives an empty list instead of an exception. Null entries in the array are
     * dropped.
     */
    override fun parseDeliveries(json: String): List<UnionDeliveryItem> =
        runCatching { Gson().fromJson(json, DeliveryListResp::class.java) }.getOrNull()
            ?.data?.deliveries?.filterNotNull().orEmpty()

    /**
     * Every parameter has a default, so Gson can use the no-argument constructor, and fields
     * missing from the JSON keep these values.
     */
    class DeliveryListResp(
        @SerializedName("code") val code: Int = 0,
        @SerializedName("data") val data: DeliveryList? = null,
    )

    class DeliveryList(@SerializedName("deliveries") val deliveries: List<UnionDeliveryItem?>? = null)

    class UnionDeliveryItem(
        @SerializedName("driver_delivery_order_id") val driverDeliveryOrderId: String? = null,
        @SerializedName("pickup_order") val pickupOrder: PickupOrder? = null,
        @SerializedName("delivery_orders") val deliveryOrders: List<UnionDeliveryOrder>? = null,
    )

    class UnionDeliveryOrder(
        @SerializedName("service_type") val serviceType: Int? = null,
        @SerializedName("delivery_order") val deliveryOrderContent: DeliveryOrderContent? = null,
        @SerializedName("store") val store: StoreSummary? = null,
    )

    class DeliveryOrderContent(
        @SerializedName("id") val id: String? = null,
        @SerializedName("pickup_address") val pickUpAddress: DeliveryAddress? = null,
        @SerializedName("order_id") val orderId: String? = null,
        @SerializedName("buyer_phone") val buyerPhone: String = "",
        @SerializedName("delivery_address") val deliveryAddress: DeliveryAddress? = null,
    )

    private companion object {
        const val PATH = "/api/driver/v2/driver-deliveries"
    }
}
