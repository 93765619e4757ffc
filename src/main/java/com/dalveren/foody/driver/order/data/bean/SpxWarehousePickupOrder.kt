/*
 * Converts a multi-assignment push into a parcelable warehouse pickup order that keeps the push's
 * timing and routing fields and adds display data built for it. Callers pass the protocol to
 * create, which runs the fromProtocol extension. The extension copies the raw fields, then builds
 * a BusinessInfo, a single warehouse label and the pickup and drop-off UI info. The result is a
 * plain value. Only pushSeqId, pushSource and isContinueAssignment can be changed after it is
 * built.
 */
package com.dalveren.foody.driver.order.data.bean

import android.os.Parcelable
import app.datetime.parseLongOrNull
import app.foreground.AppContextHolder
import com.dalveren.foody.driver.order.LabelTypeKey
import com.dalveren.foody.driver.order.data.MultiAssignmentPushProtocol
import com.dalveren.foody.driver.order.data.PickupOrder
import com.dalveren.foody.driver.th.R
import kotlinx.parcelize.Parcelize

@Parcelize
data class SpxWarehousePickupOrder(
    val takeEndTime: String? = null,
    val takeDuration: Long? = null,
    val pushArriveTime: String? = null,
    val businessInfo: BusinessInfo = BusinessInfo(),
    val overallUIInfo: OverallUIInfo = OverallUIInfo(),
    val assignmentType: Int? = null,
    val pickupOrder: PickupOrder? = null,
    val pickUpUIInfo: DeliveryUIInfo? = null,
    val dropInfo: DeliveryUIInfo? = null,
    val faceVerificationTaskId: String? = null,
    val faceVerificationExpiredTime: Long? = null,
    var pushSeqId: String? = null,
    var pushSource: Int? = null,
    var isContinueAssignment: Boolean = false,
) : Parcelable {

    companion object {

        fun create(protocol: MultiAssignmentPushProtocol): SpxWarehousePickupOrder = protocol.fromProtocol()

        fun MultiAssignmentPushProtocol.fromProtocol(): SpxWarehousePickupOrder {

            val pickupOrder = this.pickupOrder
            val takeEndTime = this.takeEndTime
            // The duration is widened to Long; a missing duration stays null.
            val takeDuration = this.takeDuration?.toLong()
            val pushArriveTime = this.pushArriveTime
            // The same service type value, 5, is also set on both DeliveryUIInfo objects below. A
            // missing driver delivery order gives an empty id here but a null previous id. The
            // flag comes only from the first delivery: a null or empty deliveries list, or a first
            // delivery with no deliveryOrder, gives null even if later deliveries carry a flag.
            val businessInfo = BusinessInfo(
                serviceType = 5,
                assignmentId = this.assignmentId,
                autoTakeEnabled = this.autoTakeEnabled,
                driverDeliveryOrderId = this.driverDeliveryOrder?.id ?: "",
                token = this.token,
                preDriverDeliveryOrderId = this.driverDeliveryOrder?.preDriverDeliveryOrderId,
                flag = this.deliveries?.map { it.deliveryOrder?.flag }
                    ?.firstOrNull(),
            )

            // The label text is read from the app-wide context when the conversion runs, so it is
            // fixed in whatever language the resources resolve to at that moment.
            val uiInfo = OverallUIInfo(
                labelList = listOf(
                    Pair(
                        LabelTypeKey.SERVICE_TYPE_WAREHOUSE.ordinal,
                        AppContextHolder.appContext.resources.getString(R.string.order_label_warehouse)
                    )
                )
            )
            val assignmentType = this.assignType
            val pickupOrders = this.pickupOrder
            // A location with district "A", city "B" and state "C" gives the address "A, B, C".
            // The distance is taken only from the first route and is null when there are no
            // routes.
            val pickUpUIInfo = DeliveryUIInfo(
                name = pickupOrder?.pickupAddress?.location?.address ?: "",
                address = pickupOrder?.pickupAddress?.location?.let {
                    "${it.district}, ${it.city}, ${it.state}"
                } ?: "",
                distance = this.getRoutes()?.getOrNull(0)?.distance,
                serviceType = 5
            )
            // Only a zone name is set for the drop-off; the address and distance keep their
            // defaults.
            val dropInfo = DeliveryUIInfo(
                name = pickupOrder?.dropoffZoneName ?: "",
                serviceType = 5
            )
            val faceVerificationTaskId = this.faceVerificationTaskID
            // A missing expiry string stays null; a present one is converted with parseLongOrNull.
            val faceVerificationExpiredTime = this.faceVerificationExpireTime?.let {
                it.parseLongOrNull()
            }
            val pushSeqId = this.pushSeqId
            val pushSource = this.pushSource
            // The order counts as a continued assignment only when a driver delivery order exists
            // and reports a previous one.
            val isContinueAssignment =
                this.driverDeliveryOrder?.hasPreDriverDeliveryOrder() ?: false

            // Arguments are positional, so their order must match the constructor's parameter
            // order. Several neighbouring parameters are String? or Long?, and a reordering would
            // still compile.
            return SpxWarehousePickupOrder(
                takeEndTime,
                takeDuration,
                pushArriveTime,
                businessInfo,
                uiInfo,
                assignmentType,
                pickupOrders,
                pickUpUIInfo,
                dropInfo,
                faceVerificationTaskId,
                faceVerificationExpiredTime,
                pushSeqId,
                pushSource,
                isContinueAssignment
            )
        }
    }
}
