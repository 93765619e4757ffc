package app.delivery

import com.dalveren.foody.driver.order.push.cancel.OrderCancelInfoBean

// Getters of the cancel push, read by the cancel popup.
internal fun OrderCancelInfoBean.getOrderId() = orderId
internal fun OrderCancelInfoBean.getServiceType() = serviceType
internal fun OrderCancelInfoBean.getDriverDeliveryOrderId() = driverDeliveryOrderId
internal fun OrderCancelInfoBean.getDeliveryId() = deliveryId
internal fun OrderCancelInfoBean.getRemainingOrderNum() = remainingOrderNum
internal fun OrderCancelInfoBean.getCompleteNum() = completeNum
internal fun OrderCancelInfoBean.getStatus() = status
internal fun OrderCancelInfoBean.getCancelByDriver() = cancelByDriver
internal fun OrderCancelInfoBean.getCancelReason() = cancelReason
internal fun OrderCancelInfoBean.getDeliverySN() = deliverySN
internal fun OrderCancelInfoBean.getPoints() = points
internal fun OrderCancelInfoBean.getTotalIncome() = totalIncome
internal fun OrderCancelInfoBean.getSurgeFee() = surgeFee
