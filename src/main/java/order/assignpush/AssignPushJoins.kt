package order.assignpush

import com.dalveren.foody.driver.order.data.MultiAssignmentPushProtocol
import delivery.assignment.DeliveriesAssignmentsResp
import delivery.assignment.DeliveryAssignmentProtocol

// Values of the push protocol, read by the assignment push processor.
internal fun MultiAssignmentPushProtocol.getDeliveries() = deliveries

/** The group of an assignment is its driver delivery order. */
internal fun MultiAssignmentPushProtocol.getGroupId(): String? = driverDeliveryOrder?.id

/** The assignment behind an offline push's token; null when it can't be fetched. */
internal fun DeliveryAssignmentProtocol.handleOfflineNotification(token: String): DeliveriesAssignmentsResp? =
    fetchAssignment(token)
