/*
 * Supplies the warehouse pickup variant of the assignment popup's view model, answering the
 * AssignOrderViewModel getters from the SpxWarehousePickupOrder held in orderInfo. Compared with
 * the single-order variant, it uses its own new-order title, reads the accept state from
 * businessInfo, and adds a package code and pickup id to its tracking data. On a successful take,
 * sendEvent sends no location report. It may post a chat event, then dismisses the popup, finishes
 * the activity, and for continue-assignment orders calls dismissAll on the hard-binding dialog
 * manager.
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
import com.dalveren.foody.driver.order.data.bean.SpxWarehousePickupOrder
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.tracker.order.OrderTrackInfo
import com.google.gson.JsonObject
import tracking.ConsentTracker
import logging.Logger2
import com.dalveren.apm.base.gson.toJsonObj as toJsonObject
import appconfig.AppConfigHolder
import popui.PopActivity

class SpxWarehouseAssignOrderViewModel : AssignOrderViewModel<SpxWarehousePickupOrder>() {

    override fun getTrackParams(): JsonObject? = trackInfo.toJsonObject()

    /**
     * Continue-assignment orders get the manual-accept title, and all others get the warehouse
     * new-order title.
     */
    override fun getTitle(): String =
        if (orderInfo.isContinueAssignment) {
            AppContextHolder.appContext.getString(R.string.ca_manually_accept_title)
        } else {
            AppContextHolder.appContext.getString(R.string.spx_warehouse_new_order)
        }

    override fun onPopupShown() {
        super.onPopupShown()

        OrderUi.Navigator.reportPush(orderInfo.pushSource, orderInfo.pushSeqId)
    }

    override fun sendEvent(t: String?, activity: PopActivity) {
        Logger2.info("order.SpxAssignOrderViewModel") { "onTakeOrderSuccess >>> driverDeliveryOrderId is $t" }
        // When t is null or blank, the take is not treated as a success: only the log line runs
        // and the popup stays up.
        if (!t.isNullOrBlank()) {
            if (AppConfigHolder.config.hasResume) {
                ChatOrderHelper.sendOrderTakenEvent(
                    orderId = t,
                    latLng = null,
                    serviceCode = orderInfo.businessInfo.serviceType
                )
            }
            Logger2.info("order.SpxAssignOrderViewModel") { "take spx order success refresh Deliveries" }

            // The popup is dismissed before the activity finishes, and the extra dismissAll below
            // applies only to continue-assignment orders.
            with(ConsentTracker) { activity.pop.dismissPop(-1) }

            activity.finish()

            if (orderInfo.isContinueAssignment) {
                HardBindingManager.dismissAll()
            }
        }
    }


    /**
     * This is rebuilt on every read, so leftDuration follows remainingSeconds. pickupId stays null
     * when the order has no pickupOrder, and a null deliveryId becomes an empty string.
     */
    private val trackInfo
        get() = OrderTrackInfo(
            leftDuration = remainingSeconds,
            orderId = orderInfo.businessInfo.deliveryId ?: "",
            orderType = OrderUtils.toOrderTypeName(orderInfo.businessInfo.serviceType),
            packageCode = orderInfo.businessInfo.driverDeliveryOrderId,
            pickupId = orderInfo.pickupOrder?.id
        )

    override fun getTakeType(): Int? = orderInfo.assignmentType
    /**
     * The auto-take state comes from businessInfo here, not from the order's top level as in the
     * single-order variant.
     */
    override fun getAcceptState(): Int? = orderInfo.businessInfo.autoTakeEnabled
    override fun getBusinessInfos(): List<BusinessInfo> = listOf(orderInfo.businessInfo)
    override fun getOverallUIInfo(): OverallUIInfo = orderInfo.overallUIInfo
    override fun getOrderId(): Long? = orderInfo.pushArriveTime?.parseLongOrNull()
    override fun getTraceId(): String? = orderInfo.pushSeqId
    override fun getPushArriveTime(): Long? = orderInfo.takeDuration
    override fun getOrderNo(): String? = orderInfo.takeEndTime

    /**
     * The order counts as DN only when the business flag is present and its navigation value is 1.
     */
    override fun isDnOrder(): Boolean {
        return orderInfo.businessInfo.flag?.navigation == 1
    }

    companion object
}
