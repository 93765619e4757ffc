package app.chat

import com.dalveren.android.react.service.IReactService
import com.google.gson.JsonObject
import logging.Logger2
import service.ServiceLocator

/**
 * Tells the React pages (the ongoing-order list and the buyer chats) what happened to the driver's
 * orders, and opens an order's detail page. Each event goes out as [EVENT_ORDER] with a JSON body
 * naming the action; it is dropped while React is not running.
 */
object ChatOrderHelper {
    private const val TAG = "ChatOrderHelper"
    const val EVENT_ORDER = "onOrderAction"
    const val ORDER_DETAIL_PAGE = "OrderDetail"

    /** A single order was taken: its id, the driver's location when known and its service type. */
    fun onOrderTaken(orderId: String?, latLng: String?, serviceType: Int?) =
        emit("orderTaken", orderId, latLng, serviceType)

    fun sendOrderTakenEvent(orderId: String?, latLng: String?, serviceCode: Int?) =
        onOrderTaken(orderId, latLng, serviceCode)

    /** A stacked offer was taken: its group id stands for its orders. */
    fun sendGroupMessage(groupId: String?, latLng: String?, serviceType: Int?) =
        emit("groupTaken", groupId, latLng, serviceType)

    /** An order was delivered while others remain. */
    fun notifyOrderComplete(orderId: String?, latLng: String?, serviceType: Int?) =
        emit("orderComplete", orderId, latLng, serviceType)

    /** Opens the detail page of an order; [source] tells the page where it was opened from. */
    fun openOrderDetail(driverDeliveryOrderId: String?, deliveryId: String?, source: Int, serviceType: Int) {
        val params = JsonObject().apply {
            addProperty("driverDeliveryOrderId", driverDeliveryOrderId)
            addProperty("deliveryId", deliveryId)
            addProperty("source", source)
            addProperty("serviceType", serviceType)
        }
        val service = ServiceLocator.getService(IReactService::class.java)
        if (service == null) {
            Logger2.warn(TAG) { "openOrderDetail($deliveryId) dropped: no React service" }
            return
        }
        service.openRNPage(ORDER_DETAIL_PAGE, params.toString(), null, null)
    }

    private fun emit(action: String, id: String?, latLng: String?, serviceType: Int?): Boolean {
        if (id.isNullOrBlank()) return false
        val service = ServiceLocator.getService(IReactService::class.java)
        if (service == null) {
            Logger2.warn(TAG) { "$action($id) dropped: no React service" }
            return false
        }
        val body = JsonObject().apply {
            addProperty("action", action)
            addProperty("id", id)
            addProperty("latLng", latLng)
            addProperty("serviceType", serviceType)
        }
        service.emitEventToRN(EVENT_ORDER, body.toString())
        return true
    }
}
