/*
 * Three same-named factory functions take the assignment response's field names and pass each
 * argument to the model constructor under the model's name, converting and defaulting nothing.
 * Because their parameter names differ from the constructors', a call with named arguments picks
 * one or the other by those names. In DeliverySummary the money and cash fields are renamed:
 * shippingFee to income, collectAmount to collectFromCustomer, payAmount to payToMerchant,
 * dropoffCollection to dropOffCashTransaction and topupCollection to pickUpCashTransaction;
 * pickupAddress, deliveryId, estimatedDeliveredTime, storeSummary and flags only change spelling
 * or name.
 */
package order.offline

import com.dalveren.foody.driver.order.assiged.model.DeliveryAddress
import com.dalveren.foody.driver.order.assiged.model.DeliveryPackage
import com.dalveren.foody.driver.order.assiged.model.DeliverySummary
import com.dalveren.foody.driver.order.assiged.model.DriverIncentive
import com.dalveren.foody.driver.order.assiged.model.Flag
import com.dalveren.foody.driver.order.assiged.model.Incentive
import com.dalveren.foody.driver.order.assiged.model.Location
import com.dalveren.foody.driver.order.assiged.model.StoreSummary
import com.dalveren.foody.driver.order.data.CashTransaction
import com.dalveren.foody.driver.order.data.CommonDeliveryDTO
import com.dalveren.foody.driver.order.data.DriverDeliveryOrder
import com.dalveren.foody.driver.order.data.MultiAssignmentPushProtocol
import com.dalveren.foody.driver.order.data.PickupOrder
import com.dalveren.foody.driver.order.data.Route

// The offline outline builds the order models by the field names of the assignment response;
// these map them onto the models' own constructor names.

internal fun DeliverySummary(
    shippingFee: String,
    collectAmount: String,
    deliveryAddress: DeliveryAddress?,
    pickupAddress: DeliveryAddress?,
    deliveryId: String,
    orderId: String,
    storeId: String,
    payAmount: String,
    estimatedDeliveredTime: String,
    deliveryDistance: Int,
    storeSummary: StoreSummary?,
    flags: Flag?,
    parkingFee: String,
    deliveryPackage: DeliveryPackage?,
    dropoffCollection: CashTransaction?,
    topupCollection: CashTransaction?,
    deliveryType: Int?,
): DeliverySummary = DeliverySummary(
    income = shippingFee,
    collectFromCustomer = collectAmount,
    deliveryAddress = deliveryAddress,
    pickUpAddress = pickupAddress,
    deliveryOrderId = deliveryId,
    orderId = orderId,
    storeId = storeId,
    payToMerchant = payAmount,
    estimateDeliveredTime = estimatedDeliveredTime,
    deliveryDistance = deliveryDistance,
    store = storeSummary,
    flag = flags,
    parkingFee = parkingFee,
    deliveryPackage = deliveryPackage,
    dropOffCashTransaction = dropoffCollection,
    pickUpCashTransaction = topupCollection,
    deliveryType = deliveryType,
)

/**
 * Maps storePhone to phone and storeName to name; location passes as it is, null included.
 */
internal fun StoreSummary(storePhone: String, storeName: String, location: Location?): StoreSummary =
    StoreSummary(phone = storePhone, name = storeName, location = location)

/**
 * Renames assignOrders to deliveries, ongoingOrders to ongoingDeliveries and driverIncentive to
 * driverIncentives; every other argument keeps its name. All are nullable and pass through, so a
 * field the response lacks stays null; popupUI in BasePushProcessor shows the auto-accept pop only
 * when the protocol's autoTakeEnabled is 1.
 */
internal fun MultiAssignmentPushProtocol(
    assignOrders: List<CommonDeliveryDTO>?,
    ongoingOrders: List<CommonDeliveryDTO>?,
    routes: List<Route>?,
    driverIncentive: List<DriverIncentive>?,
    driverDeliveryOrder: DriverDeliveryOrder?,
    pickupOrder: PickupOrder?,
    incentive: Incentive?,
    assignType: Int?,
    token: String?,
    takeDuration: Int?,
    takeEndTime: String?,
    autoTakeEnabled: Int?,
): MultiAssignmentPushProtocol = MultiAssignmentPushProtocol(
    deliveries = assignOrders,
    ongoingDeliveries = ongoingOrders,
    routes = routes,
    driverIncentives = driverIncentive,
    driverDeliveryOrder = driverDeliveryOrder,
    pickupOrder = pickupOrder,
    incentive = incentive,
    assignType = assignType,
    token = token,
    takeDuration = takeDuration,
    takeEndTime = takeEndTime,
    autoTakeEnabled = autoTakeEnabled,
)
