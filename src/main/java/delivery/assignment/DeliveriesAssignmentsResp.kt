/*
 * Gson maps the delivery assignment response onto these properties: new and ongoing delivery jobs,
 * the delivery order, the pickup order and incentive data. Any key missing from the JSON leaves
 * its property null.
 */
package delivery.assignment

import com.google.gson.annotations.SerializedName
import com.dalveren.foody.driver.order.assiged.model.DriverIncentive
import com.dalveren.foody.driver.order.assiged.model.Incentive
import com.dalveren.foody.driver.order.data.DriverDeliveryOrder
import com.dalveren.foody.driver.order.data.PickupOrder
import com.dalveren.foody.driver.order.data.fusion.FusionDeliveryJob

/**
 * Every parameter has a null default, so Kotlin also generates a no-argument constructor.
 * Consumers must null-check each list and object before use.
 */
data class DeliveriesAssignmentsResp(
  @SerializedName("deliveries") val deliveries: List<FusionDeliveryJob>? = null,
  @SerializedName("ongoing_deliveries") val ongoingDeliveries: List<FusionDeliveryJob>? = null,
  @SerializedName("driver_delivery_order") val driverDeliveryOrder: DriverDeliveryOrder? = null,
  @SerializedName("driver_incentives") val driverIncentives: List<DriverIncentive>? = null,
  @SerializedName("pickup_order") val pickupOrder: PickupOrder? = null,
  @SerializedName("incentive") val incentive: Incentive? = null,
)
