/*
 * Supplies the view model for an SPX warehouse pickup order's auto-accept pop, and reads the
 * title, trace id, overall info and business list from the bound orderInfo. Its status check does
 * not stop the service: it hands any face verification task to the auto-accept service as an
 * SlcTask. The track holder is made through the top-level factory at the end and adds the driver
 * delivery order id and pickup order id to the tracking data.
 */
package app.autoaccept

import androidx.activity.viewModels
import com.google.gson.JsonObject
import com.dalveren.foody.driver.order.data.bean.BusinessInfo
import com.dalveren.foody.driver.order.data.bean.OverallUIInfo
import com.dalveren.foody.driver.order.data.bean.SpxWarehousePickupOrder
import com.dalveren.foody.driver.slc.model.SlcTask
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.tracker.order.AutoOrderTrackInfo
import app.delivery.OrderUtils
import app.foreground.AppContextHolder
import json.JsonConverter
import slc.AutoAcceptService
import app.pushlog.OrderUi
import popui.PopActivity

class SpxWarehouseAutoAccept : AutoAcceptViewModel<SpxWarehousePickupOrder>() {
    override fun getTitle(): String {
        // When continue assignment is off, the title is the warehouse-specific string, not the
        // generic auto-accept title used by the single order pops.
        return if (orderInfo.isContinueAssignment) {
            AppContextHolder.appContext.resources.getString(R.string.ca_auto_accept_title)
        } else {
            return AppContextHolder.appContext.getString(R.string.auto_accept_warehouse_order_title)
        }
    }


    override fun onShown() {
        super.onShown()
        OrderUi.Navigator.show(orderInfo.pushSource, orderInfo.pushSeqId)
    }

    override fun checkOrderStatus() {
        // If either field is null, nothing is submitted. A non-blank id is submitted without any
        // expiry check, together with the expiry time, the driver delivery order id and a fixed
        // task code.
        val faceVerificationTaskId = orderInfo.faceVerificationTaskId ?: return
        val faceVerificationExpiredTime =
            orderInfo.faceVerificationExpiredTime ?: return
        if (faceVerificationTaskId.isNotBlank()) {
            AutoAcceptService.instance.submit(
                SlcTask(
                    3,
                    faceVerificationTaskId,
                    faceVerificationExpiredTime,
                    orderInfo.businessInfo.driverDeliveryOrderId
                )
            )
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

    inner class WarehouseTrackHolder(activity: PopActivity) : ClickHandler(activity) {
        override fun buildTrackData(): JsonObject? {
            // The pickup order id is null when the order has no pickup order, and a null delivery
            // id is sent as an empty string.
            val trackInfo = AutoOrderTrackInfo(
                orderInfo.businessInfo.deliveryId ?: "",
                OrderUtils.toOrderTypeName(orderInfo.businessInfo.serviceType),
                orderInfo.businessInfo.driverDeliveryOrderId,
                orderInfo.pickupOrder?.id
            )
            return JsonConverter.toJsonObject(trackInfo)
        }

        override fun onClose() {
            super.onClose()
        }
    }
}

/** The click handler of the SpxWarehouseAutoAccept that [activity] holds for its pop. */
fun WarehouseTrackHolder(activity: PopActivity) = activity.viewModels<SpxWarehouseAutoAccept>().value.WarehouseTrackHolder(activity)
