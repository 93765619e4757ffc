package com.dalveren.foody.driver.order.data

import app.delivery.OrderUtils
import com.dalveren.foody.driver.order.assiged.model.DeliveryAddress
import com.dalveren.foody.driver.order.assiged.model.StoreSummary
import com.dalveren.foody.driver.order.data.bean.DeliveryUIInfo

// The order helpers that the push protocol calls.

/** The store as a pick-up address. */
internal fun OrderUtils.toDeliveryAddress(store: StoreSummary): DeliveryAddress = with(OrderUtils) { store.toDeliveryAddress() }

/** The routes with duplicate stops merged into their first. */
internal fun OrderUtils.mergeRoutes(routes: List<DeliveryUIInfo>): List<DeliveryUIInfo> = with(OrderUtils) { routes.filterDuplicates() }
