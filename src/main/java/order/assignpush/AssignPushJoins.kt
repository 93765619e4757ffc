package order.assignpush

import com.dalveren.foody.driver.order.data.MultiAssignmentPushProtocol
import delivery.assignment.DeliveriesAssignmentsResp
import delivery.assignment.DeliveryAssignmentProtocol

// The names the assignment push processor reads the push protocol by.
internal fun MultiAssignmentPushProtocol.getDeliveries() = deliveries

/** The group of an assignment is its driver delivery order. */
internal fun MultiAssignmentPushProtocol.getGroupId(): String? = driverDeliveryOrder?.id

/** The assignment behind an offline push's token; null when it can't be fetched. */
internal fun DeliveryAssignmentProtocol.handleOfflineNotification(token: String): DeliveriesAssignmentsResp? =
    fetchAssignment(token)
