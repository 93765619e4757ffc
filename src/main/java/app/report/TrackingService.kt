package app.report

import app.tracker.TrackerUtils
import com.dalveren.foody.driver.order.data.bean.BusinessInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Tracks the driver's answers to new-order pops: a pop shown (auto-accepted or offered), and the
 * outcome of taking an offered order. Each event names the orders of the pop by delivery id and
 * service type.
 */
object TrackingService {
    private const val PAGE_NEW_ORDER = "foody_driver_new_order_pop"

    /** An auto-accept pop was shown; [hasPriceInfo] tells whether it shows the stack's earning. */
    fun onPopupShown(orders: List<BusinessInfo>, hasPriceInfo: Boolean) =
        track("auto_accept", "impression", orders) { addProperty("has_price_info", hasPriceInfo) }

    /** An offer was shown for the driver to take by hand. */
    fun reportManual(orders: List<BusinessInfo>, isAutoAssign: Boolean) =
        track("manual_accept", "impression", orders) { addProperty("is_auto_assign", isAutoAssign) }

    /** The outcome of taking an offer: [status] as the pop reports it (1 taken, 2 expired, 3 rejected). */
    fun reportTake(orders: List<BusinessInfo>, isAutoAssign: Boolean, acceptState: Int?, takeType: Int?, status: Int) =
        track("manual_accept", "take", orders) {
            addProperty("is_auto_assign", isAutoAssign)
            addProperty("accept_state", acceptState)
            addProperty("take_type", takeType)
            addProperty("status", status)
        }

    private fun track(section: String, operation: String, orders: List<BusinessInfo>, extra: JsonObject.() -> Unit) {
        val data = JsonObject().apply {
            add("orders", JsonArray().apply {
                orders.forEach { order ->
                    add(JsonObject().apply {
                        addProperty("delivery_id", order.deliveryId)
                        addProperty("service_type", order.serviceType)
                    })
                }
            })
            extra()
        }
        TrackerUtils.track(PAGE_NEW_ORDER, pageSection = section, operation = operation, data = data)
    }
}
