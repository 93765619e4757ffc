package app.delivery

import com.dalveren.foody.driver.global.config.data.AssignOrderConfig
import com.dalveren.foody.driver.order.assiged.model.StoreSummary
import com.dalveren.foody.driver.order.data.bean.DeliveryUIInfo

// Getters of these beans, read by the order helpers.
internal fun DeliveryUIInfo.getRoutesType() = routesType
internal fun DeliveryUIInfo.getName() = name
internal fun DeliveryUIInfo.getAddress() = address
internal fun AssignOrderConfig.getValidPeriod() = validPeriod
internal fun StoreSummary.getPhone() = phone
internal fun StoreSummary.getName() = name
internal fun StoreSummary.getLocation() = location

/** The order value parser. */
internal typealias OrderValueParser = OrderUtils
