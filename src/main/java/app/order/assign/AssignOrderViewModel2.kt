/*
 * Adapts the generic assignment view model to a single food order. Each getter reads one field of
 * the bound orderInfo. When a taken-order id arrives, sendEvent notifies chat if the config allows
 * it, reports the route coordinates, records pop result -1 and closes the activity. onPopupShown
 * adds a shown report on top of the base behavior.
 */
package app.order.assign

import app.binding.DialogManager
import app.chat.ChatOrderHelper
import appconfig.AppConfigHolder
import app.datetime.parseLongOrNull
import app.delivery.OrderUtils
import app.foreground.AppContextHolder
import json.JsonConverter
import logging.Logger2
import tracking.ConsentTracker
import popui.PopActivity
import app.pushlog.OrderUi
import com.dalveren.foody.driver.order.data.bean.BusinessInfo
import com.dalveren.foody.driver.order.data.bean.OverallUIInfo
import com.dalveren.foody.driver.order.data.bean.SingleFoodOrder
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.tracker.order.OrderTrackInfo
import delivery.LocationReporter

class AssignOrderViewModel2 : AssignOrderViewModel<SingleFoodOrder>() {

    override fun getBusinessInfos(): List<BusinessInfo> = listOf(orderInfo.businessInfo)
    override fun getOverallUIInfo(): OverallUIInfo = orderInfo.overallUIInfo
    /**
     * Returns null when token is null.
     */
    override fun getOrderId(): Long? = orderInfo.token?.parseLongOrNull()

    override fun getTakeType(): Int? = orderInfo.assignmentType
    override fun getAcceptState(): Int? = orderInfo.autoTakeEnabled
    override fun getTraceId(): String? = orderInfo.pushSeqId
    override fun getPushArriveTime(): Long? = orderInfo.takeDuration
    override fun getOrderNo(): String? = orderInfo.takeEndTime
    /**
     * True only when businessInfo.flag and its navigation are both present and navigation equals
     * 1. Any null along the way yields false.
     */
    override fun isDnOrder(): Boolean {
        return orderInfo.businessInfo.flag?.let {
            it.navigation?.let { it  == 1 }
        } ?: false
    }
    override fun getTitle(): String {
        return if (orderInfo.isContinueAssignment) {
            AppContextHolder.appContext.resources.getString(R.string.ca_manually_accept_title)
        } else {
            AppContextHolder.appContext.resources.getString(R.string.assign_order_title)
        }
    }
    /**
     * A null deliveryId is sent as an empty string. The order type name is always derived from
     * type 1.
     */
    override fun getTrackParams() =
        OrderTrackInfo(
            remainingSeconds = remainingSeconds,
            deliveryId = orderInfo.businessInfo.deliveryId ?: "",
            orderType = OrderUtils.toOrderTypeName(1)
        ).let {
            JsonConverter.toJsonTree(it)
        }

    override fun onPopupShown() {
        super.onPopupShown()
        OrderUi.Navigator.reportPopupShown(orderInfo.pushSource, orderInfo.pushSeqId)
    }

    /**
     * Does nothing unless the id is non-blank. The chat notice depends on the hasResume config
     * flag. The activity is finished only after tracking and the pop result report.
     */
    override fun sendEvent(it: String?, activity: PopActivity) {
        it?.let {
            if (!it.isNullOrBlank()) {
                if (AppConfigHolder.current().hasResume) {
                    ChatOrderHelper.onOrderTaken(it, null, orderInfo.businessInfo.serviceType)
                }
                Logger2.debug("order.AssignOrderViewModel") { "take food order success refresh Deliveries" }
                trackOrderEvent(orderInfo)
                ConsentTracker.reportPopResult(activity.pop, -1, null)
                activity.finish()
                // Continue-assignment orders also notify DialogManager after the activity has been
                // finished.
                if (orderInfo.isContinueAssignment) {
                    DialogManager.onContinueAssignmentTaken()
                }
            }
        }
    }

    /**
     * Sends the order id with the origin and destination coordinates to LocationReporter.
     */
    fun trackOrderEvent(order: SingleFoodOrder) {
        LocationReporter.reportTakeOrder(
            orderId = order.businessInfo.orderId,
            fromLat = order.originLocation.latitude,
            fromLng = order.originLocation.longitude,
            toLat = order.destLocation.latitude,
            toLng = order.destLocation.longitude
        )
    }
}
