package delivery

import app.delivery.DeliveryRepository
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.driver.location.business.model.BriefLocation
import com.dalveren.foody.driver.order.business.model.GetUnresponsivePickupsRsp
import delivery2.DeliveryListParser
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The driver's ongoing orders as the location reports need them: the delivery list (read from its
 * response, or fetched again on an order change) and the orders just taken with their two ends.
 * Location uploads carry these orders; listeners hear each change.
 */
object LocationReporter {
    private const val TAG = "LocationReporter"

    /** Hears each change of the ongoing orders. */
    interface Listener {
        fun onChanged()
    }

    /** One ongoing order: its id, the driver delivery it belongs to, its pickup status, its service type. */
    class ActiveOrder(
        @get:JvmName("orderIdValue") val orderId: String?,
        val orderNo: String?,
        val status: Int?,
        private val serviceType: Int?,
        val origin: BriefLocation? = null,
        val destination: BriefLocation? = null,
    ) {
        fun getOrderId(): String? = orderId

        fun orderType(): Int = serviceType ?: 0
    }

    val instance: LocationReporter get() = this

    private val orders = CopyOnWriteArrayList<ActiveOrder>()
    private val listeners = CopyOnWriteArrayList<Listener>()

    fun registerCallback(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun getItems(): List<ActiveOrder> = orders.toList()

    fun getOrderItems(): List<ActiveOrder> = getItems()

    fun activeOrders(): List<ActiveOrder> = getItems()

    fun unfinishedDeliveryCount(): Int = orders.size

    /** How many orders the driver is on, as location uploads report it. */
    fun getReporterType(): Int = orders.size

    /** The delivery list as the server last answered it replaces the orders. */
    @Synchronized
    fun report(deliveries: List<DeliveryListParser.UnionDeliveryItem>) {
        val list = deliveries.flatMap { item ->
            item.deliveryOrders.orEmpty().map { order ->
                val id = order.deliveryOrderContent?.id
                ActiveOrder(id, item.driverDeliveryOrderId, item.pickupOrder?.pickupStatus, order.serviceType,
                    orders.firstOrNull { it.orderId == id }?.origin, orders.firstOrNull { it.orderId == id }?.destination)
            }
        }
        orders.clear()
        orders.addAll(list)
        changed()
    }

    /** Fetches the delivery list again and reports it. */
    fun report() {
        GlobalScope.launch(AppDispatchers.io()) {
            getOngoingOrders().onSuccess { report(it.data?.deliveries?.filterNotNull().orEmpty()) }
                .onFailure { Logger2.warn(TAG) { "delivery list not fetched: ${it.message}" } }
        }
    }

    /** An order just taken, with the place it is picked up and the place it goes to. */
    @Synchronized
    fun report(orderId: String?, fromLat: Double?, fromLng: Double?, toLat: Double?, toLng: Double?) {
        if (orderId.isNullOrEmpty()) return
        val origin = if (fromLat != null && fromLng != null) BriefLocation(fromLat, fromLng) else null
        val destination = if (toLat != null && toLng != null) BriefLocation(toLat, toLng) else null
        orders.removeAll { it.orderId == orderId }
        orders.add(ActiveOrder(orderId, null, null, null, origin, destination))
        changed()
    }

    fun reportTakeOrder(orderId: String, fromLat: Double, fromLng: Double, toLat: Double, toLng: Double) =
        report(orderId, fromLat, fromLng, toLat, toLng)

    /** With an order and its two ends, that order is added; without, the delivery list is fetched again. */
    fun reportLocation(
        deliveryId: String? = null, from_lat: Double? = null, from_lng: Double? = null, to_lat: Double? = null, to_lng: Double? = null,
        orderNo: String? = null, fromLat: Double? = null, fromLng: Double? = null, toLat: Double? = null, toLng: Double? = null,
    ) {
        val id = deliveryId ?: orderNo ?: return report()
        report(id, from_lat ?: fromLat, from_lng ?: fromLng, to_lat ?: toLat, to_lng ?: toLng)
    }

    /** An order was taken, finished or cancelled in a React page. */
    fun onOrderChanged() = report()

    suspend fun getOngoingOrders(): Result<DeliveryListParser.DeliveryListResp> =
        withContext(AppDispatchers.io()) { DeliveryRepository.fetchConfig() }

    suspend fun getUnresponsivePickups(): Result<BaseResponse<GetUnresponsivePickupsRsp>> =
        withContext(AppDispatchers.io()) { DeliveryRepository.fetchUnresponsivePickups() }

    private fun changed() = listeners.forEach { it.onChanged() }
}
