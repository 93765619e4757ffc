/*
 * Supplies the single SPX order variant of the assignment popup's view model. Each abstract getter
 * of AssignOrderViewModel is answered from the SingleSPXOrder held in orderInfo. When the
 * take-order call succeeds, sendEvent may post a chat event, reports the origin and destination
 * coordinates, dismisses the popup and finishes the activity. For continue-assignment orders it
 * also calls dismissAll on the hard-binding dialog manager.
 */
package app.order.assign

import app.binding.DialogManager as HardBindingManager
import app.chat.ChatOrderHelper
import app.datetime.parseLongOrNull
import app.delivery.OrderUtils
import app.foreground.AppContextHolder
import app.pushlog.OrderUi
import com.dalveren.foody.driver.order.data.bean.BusinessInfo
import com.dalveren.foody.driver.order.data.bean.OverallUIInfo
import com.dalveren.foody.driver.order.data.bean.SingleSPXOrder
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.tracker.order.OrderTrackInfo
import com.google.gson.JsonObject
import tracking.ConsentTracker
import delivery.LocationReporter
import logging.Logger2
import com.dalveren.apm.base.gson.toJsonObj as toJsonObject
import appconfig.AppConfigHolder
import popui.PopActivity

class SpxSingleOrderAssignViewModel : AssignOrderViewModel<SingleSPXOrder>() {

    override fun getTrackParams(): JsonObject? = trackInfo.toJsonObject()

    /**
     * Continue-assignment orders get the manual-accept title, and every other order gets the
     * general assignment title.
     */
    override fun getTitle(): String =
        if (orderInfo.isContinueAssignment) {
            AppContextHolder.appContext.resources.getString(R.string.ca_manually_accept_title)
        } else {
            AppContextHolder.appContext.resources.getString(R.string.assign_order_title)
        }

    override fun onPopupShown() {
        super.onPopupShown()
        OrderUi.Navigator.reportPush(orderInfo.pushSource, orderInfo.pushSeqId)
    }

    override fun getTakeType(): Int? = orderInfo.assignmentType
    override fun getAcceptState(): Int? = orderInfo.autoTakeEnabled
    override fun getBusinessInfos(): List<BusinessInfo> = listOf(orderInfo.businessInfo)
    override fun getOverallUIInfo(): OverallUIInfo = orderInfo.overallUIInfo

    override fun getOrderId(): Long? = orderInfo.pushArriveTime?.parseLongOrNull()
    override fun getTraceId(): String? = orderInfo.pushSeqId
    override fun getPushArriveTime(): Long? = orderInfo.takeDuration
    override fun getOrderNo(): String? = orderInfo.takeEndTime

    /**
     * t is the driver delivery order id from the take call. When t is null or blank, only the log
     * line runs, so the popup stays open and no events are sent.
     */
    override fun sendEvent(t: String?, activity: PopActivity) {
        Logger2.info("order.SPXAssignOrderViewModel") { "onTakeOrderSuccess >>> driverDeliveryOrderId is $t" }
        if (!t.isNullOrBlank()) {
            // The chat event depends on the hasResume config flag, but the rest of the success
            // path runs either way.
            if (AppConfigHolder.config.hasResume) {
                ChatOrderHelper.sendOrderTakenEvent(
                    orderId = t,
                    latLng = null,
                    serviceCode = orderInfo.businessInfo.serviceType
                )
            }
            Logger2.info("order.SPXAssignOrderViewModel") { "take spx order success refresh Deliveries" }
            reportTrackEvent(orderInfo)

            // The popup is dismissed before the activity finishes.
            with(ConsentTracker) { activity.pop.dismissPop(-1) }

            activity.finish()

            // dismissAll runs only for continue-assignment orders, and only after this activity
            // has already been told to finish.
            if (orderInfo.isContinueAssignment) {
                HardBindingManager.dismissAll()
            }
        }
    }

    /**
     * Sends the order id together with the origin and destination latitude and longitude.
     */
    fun reportTrackEvent(orderInfo: SingleSPXOrder) {
        LocationReporter.reportLocation(
            deliveryId = orderInfo.businessInfo.orderId,
            from_lat = orderInfo.originLocation.latitude,
            from_lng = orderInfo.originLocation.longitude,
            to_lat = orderInfo.destLocation.latitude,
            to_lng = orderInfo.destLocation.longitude
        )
    }

    /**
     * This is a getter, so the info is rebuilt on each read and leftDuration holds
     * remainingSeconds as of the getTrackParams call. A null deliveryId is replaced by an empty
     * string.
     */
    private val trackInfo
        get() = OrderTrackInfo(
            leftDuration = remainingSeconds,
            orderId = orderInfo.businessInfo.deliveryId ?: "",
            orderType = OrderUtils.toOrderTypeName(orderInfo.businessInfo.serviceType)
        )

    /**
     * The order counts as DN only when its business flag exists and its navigation value equals 1.
     * A missing flag gives false.
     */
    override fun isDnOrder(): Boolean {
        return orderInfo.businessInfo.flag?.navigation == 1
    }

    companion object
}
