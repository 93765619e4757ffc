/*
 * Supplies the view model for a single food order's auto-accept pop, and reads every value from
 * the bound orderInfo. The continue-assignment flag decides the title and whether the order counts
 * as auto-accepted. checkOrderStatus halts the auto-accept service while a face verification task
 * is still live. The inner track holder turns the delivery id into click tracking data.
 */
package app.autoaccept

import app.delivery.OrderUtils
import app.foreground.AppContextHolder
import com.google.gson.JsonObject
import com.dalveren.foody.driver.order.data.bean.OverallUIInfo
import com.dalveren.foody.driver.order.data.bean.BusinessInfo
import com.dalveren.foody.driver.order.data.bean.SingleFoodOrder
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.tracker.order.AutoOrderTrackInfo
import json.JsonConverter
import app.slc.AutoAcceptChecker
import slc.AutoAcceptService
import app.pushlog.OrderUi
import popui.PopActivity

class SingleFoodAutoAccept : AutoAcceptViewModel<SingleFoodOrder>() {
    override fun getTitle(): String {
        return if (orderInfo.isContinueAssignment) {
            AppContextHolder.appContext.resources.getString(R.string.ca_auto_accept_title)
        } else {
            return AppContextHolder.appContext.resources.getString(R.string.auto_accept_order_title)
        }
    }

    override fun onShown() {
        super.onShown()
        // This runs after the base shown handling and reports the push by the same pushSeqId that
        // getTraceId returns.
        OrderUi.Navigator.show(orderInfo.pushSource, orderInfo.pushSeqId)
    }

    override fun checkOrderStatus() {
        // If the task id or the expiry time is null, the check ends without touching the service.
        // The service stops only when the id is non-blank and the expiry time has not passed.
        val faceVerificationTaskId = orderInfo.faceVerificationTaskId ?: return
        val faceVerificationExpiredTime =
            orderInfo.faceVerificationExpiredTime ?: return
        if (faceVerificationTaskId.isNotBlank() && !AutoAcceptChecker.isExpired(
                faceVerificationExpiredTime
            )
        ) {
            AutoAcceptService.instance.stop()
        }
    }

    override fun getOverallInfo(): OverallUIInfo {
        return orderInfo.overallUIInfo
    }

    override fun getTraceId(): String? {
        return orderInfo.pushSeqId
    }

    override fun isAutoAccept(): Boolean {
        return orderInfo.isContinueAssignment
    }

    override val businessInfoList: List<BusinessInfo> get() {
        return listOf(orderInfo.businessInfo)
    }

    /** The click handler of this order's pop: its [SingleFoodTrackHolder]. */
    fun SingleFoodClickHandler(activity: PopActivity) = SingleFoodTrackHolder(activity)

    inner class SingleFoodTrackHolder(activity: PopActivity) : ClickHandler(activity) {
        override fun buildTrackData(): JsonObject? {
            // A null delivery id is sent as an empty string. The type name comes from the fixed
            // code 1, not from the order's service type.
            val trackInfo = AutoOrderTrackInfo(
                orderInfo.businessInfo.deliveryId ?: "",
                OrderUtils.toOrderTypeName(1)
            )
            return JsonConverter.toJsonObject(trackInfo)
        }
    }

}
