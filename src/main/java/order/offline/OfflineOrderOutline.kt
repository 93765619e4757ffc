/*
 * Holds assignment metadata read from JSON through Gson field names and turns delivery responses
 * into push-protocol objects. toPushProtocol maps each assigned and ongoing delivery through
 * toCommonDelivery, copies routes, incentives and pickup data from the response, then adds this
 * outline's assign type, token and take fields. toAssignmentProtocol is only another name for
 * toPushProtocol. The conversion reads no stored state apart from these five fields.
 */
package order.offline

import com.dalveren.foody.driver.order.assiged.model.DeliverySummary
import com.dalveren.foody.driver.order.assiged.model.StoreSummary
import com.dalveren.foody.driver.order.data.CommonDeliveryDTO
import com.dalveren.foody.driver.order.data.MultiAssignmentPushProtocol
import com.dalveren.foody.driver.order.data.fusion.FusionDeliveryJob
import delivery.assignment.DeliveriesAssignmentsResp as DeliveriesAssignmentResp
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, and takeDuration is the only one that can be
 * reassigned after construction.
 */
data class OfflineOrderOutline(
    @SerializedName("assign_type")
    val assignType: Int? = null,

    @SerializedName("token")
    val token: String? = null,

    @SerializedName("take_duration")
    var takeDuration: Int? = null,

    @SerializedName("take_end_time")
    val takeEndTime: String? = null,

    @SerializedName("auto_take_enabled")
    val autoTakeEnabled: Int? = null
) {
    /**
     * Uses only the given job, not this outline's fields. A missing order or missing nested value
     * becomes "" for text, 0 for distance and null for objects. For example, a job with no
     * deliveryOrder yields a summary full of empty strings and a DTO with a null service type.
     */
    fun toCommonDelivery(delivery: FusionDeliveryJob): CommonDeliveryDTO {
        val deliveryOrder = delivery.deliveryOrder
        val deliverySummary = DeliverySummary(
                shippingFee = deliveryOrder?.deliveryAmount?.totalShippingFee ?: "",
                collectAmount = deliveryOrder?.deliveryAmount?.collectTotalAmount ?: "",
                deliveryAddress = deliveryOrder?.deliveryAddress,
                pickupAddress = deliveryOrder?.pickupAddress,
                deliveryId = deliveryOrder?.id ?: "",
                orderId = deliveryOrder?.orderId ?: "",
                storeId = deliveryOrder?.storeId ?: "",
                payAmount = deliveryOrder?.deliveryAmount?.payTotalAmount ?: "",
                estimatedDeliveredTime = deliveryOrder?.estimatedDeliveredTime ?: "",
                deliveryDistance = deliveryOrder?.deliveryDistance ?: 0,
                storeSummary = StoreSummary(
                        storePhone = deliveryOrder?.pickupAddress?.phone ?: "",
                        storeName = deliveryOrder?.pickupAddress?.name ?: "",
                        location = deliveryOrder?.pickupAddress?.location
                ),
                flags = deliveryOrder?.flag,
                parkingFee = deliveryOrder?.deliveryAmount?.parkingFee ?: "",
                deliveryPackage = deliveryOrder?.deliveryPackage,
                dropoffCollection = deliveryOrder?.deliveryAmount?.dropOffCashTransaction,
                topupCollection = deliveryOrder?.deliveryAmount?.pickUpCashTransaction,
                deliveryType = deliveryOrder?.deliveryType
        )
        return CommonDeliveryDTO(deliveryOrder?.serviceType, deliverySummary)
    }

    fun toAssignmentProtocol(deliveriesDetail: DeliveriesAssignmentResp): MultiAssignmentPushProtocol =
        toPushProtocol(deliveriesDetail)

    /**
     * A null deliveries or ongoingDeliveries list stays null rather than becoming empty. Routes
     * are null whenever driverDeliveryOrder is null.
     */
    fun toPushProtocol(deliveriesDetail: DeliveriesAssignmentResp): MultiAssignmentPushProtocol {
        return MultiAssignmentPushProtocol(
                assignOrders = deliveriesDetail.deliveries?.map { toCommonDelivery(it) },
                ongoingOrders = deliveriesDetail.ongoingDeliveries?.map { toCommonDelivery(it) },
                routes = deliveriesDetail.driverDeliveryOrder?.routes,
                driverIncentive = deliveriesDetail.driverIncentives,
                driverDeliveryOrder = deliveriesDetail.driverDeliveryOrder,
                pickupOrder = deliveriesDetail.pickupOrder,
                incentive = deliveriesDetail.incentive,

                assignType = this.assignType,
                token = this.token,
                takeDuration = this.takeDuration,
                takeEndTime = this.takeEndTime,
                autoTakeEnabled = this.autoTakeEnabled
        )
    }
}
