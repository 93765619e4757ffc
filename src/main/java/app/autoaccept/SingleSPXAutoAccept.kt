/*
 * Supplies the view model for a single SPX order's auto-accept pop, and reads the title, trace id,
 * overall info and business list from the bound orderInfo. checkOrderStatus stops the auto-accept
 * service while a face verification task is still unexpired. The track holder is reached through
 * the top-level factory at the end and builds click tracking data from the delivery id and service
 * type.
 */
package app.autoaccept

import androidx.activity.viewModels
import com.google.gson.JsonObject
import com.dalveren.foody.driver.order.data.bean.BusinessInfo
import com.dalveren.foody.driver.order.data.bean.OverallUIInfo
import com.dalveren.foody.driver.order.data.bean.SingleSPXOrder
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.tracker.order.AutoOrderTrackInfo
import app.delivery.OrderUtils
import app.foreground.AppContextHolder
import json.JsonConverter
import app.slc.AutoAcceptChecker
import slc.AutoAcceptService
import app.pushlog.OrderUi
import popui.PopActivity

class SingleSPXAutoAccept : AutoAcceptViewModel<SingleSPXOrder>() {
    override fun getTitle(): String {
        // The continue-assignment flag picks the title here and is also what isAutoAccept returns,
        // so the two always agree.
        return if (orderInfo.isContinueAssignment) {
            AppContextHolder.appContext.resources.getString(R.string.ca_auto_accept_title)
        } else {
            return AppContextHolder.appContext.resources.getString(R.string.auto_accept_order_title)
        }
    }

    override fun onShown() {
        super.onShown()
        OrderUi.Navigator.show(orderInfo.pushSource, orderInfo.pushSeqId)
    }

    override fun checkOrderStatus() {
        val faceVerificationTaskId = orderInfo.faceVerificationTaskId ?: return
        val faceVerificationExpiredTime =
            orderInfo.faceVerificationExpiredTime ?: return
        // Both face verification fields are non-null by this point. A blank id or an expired time
        // leaves the service running.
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

    /**
     * Each read builds a new one-element list.
     */
    override val businessInfoList: List<BusinessInfo> get() {
        return listOf(orderInfo.businessInfo)
    }

    inner class SingleSPXTrackHolder(activity: PopActivity) : ClickHandler(activity) {
        override fun buildTrackData(): JsonObject? {
            // Unlike the food variant, the type name follows the order's own serviceType. A null
            // delivery id becomes an empty string.
            val trackInfo = AutoOrderTrackInfo(
                orderInfo.businessInfo.deliveryId ?: "",
                OrderUtils.toOrderTypeName(orderInfo.businessInfo.serviceType)
            )
            return JsonConverter.toJsonObject(trackInfo)
        }

        override fun onClose() {
            super.onClose()
        }
    }
}

/** The click handler of the SingleSPXAutoAccept that [activity] holds for its pop. */
fun SingleSPXTrackHolder(activity: PopActivity) = activity.viewModels<SingleSPXAutoAccept>().value.SingleSPXTrackHolder(activity)
