package order.push

import com.dalveren.foody.driver.order.push.complete.OrderCompleteInfo

/** The orders of the completed group still open. */
fun calcDiscrepancy(orderInfo: OrderCompleteInfo): Int = orderInfo.calcDiscrepancy()
