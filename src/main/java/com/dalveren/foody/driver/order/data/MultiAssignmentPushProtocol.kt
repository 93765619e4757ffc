/*
 * Holds one assignment push, read from JSON through Gson's SerializedName keys, that offers a
 * driver new deliveries, sometimes on top of deliveries already under way, and turns it into the
 * order models the driver screens use. The IAssignOrderInfo overrides map push fields onto generic
 * order fields, and orderDetail picks one of four models: a warehouse pickup, a single SPX order,
 * a single food order or a multi order. The builders share the fee getters, getRoutes and the
 * business-info helpers, so a change to any of these reaches every model built from it. The object
 * is also Parcelable, and writeToParcel and CREATOR must keep the same field order.
 */
package com.dalveren.foody.driver.order.data

import android.os.Parcel
import android.os.Parcelable
import app.datetime.parseLongOrNull
import app.delivery.OrderUtils
import app.delivery.buildOrderLabels
import com.dalveren.foody.driver.order.assiged.model.DeliverySummary
import com.dalveren.foody.driver.order.assiged.model.DriverIncentive
import com.dalveren.foody.driver.order.assiged.model.IAssignOrderInfo
import com.dalveren.foody.driver.order.assiged.model.Incentive
import com.dalveren.foody.driver.order.assiged.model.Location
import com.dalveren.foody.driver.order.data.bean.BusinessInfo
import com.dalveren.foody.driver.order.data.bean.DeliveryUIInfo
import com.dalveren.foody.driver.order.data.bean.MultiOrder
import com.dalveren.foody.driver.order.data.bean.OverallUIInfo
import com.dalveren.foody.driver.order.data.bean.SingleFoodOrder
import com.dalveren.foody.driver.order.data.bean.SingleOrder
import com.dalveren.foody.driver.order.data.bean.SingleSPXOrder
import com.dalveren.foody.driver.order.data.bean.SpxWarehousePickupOrder
import com.dalveren.foody.driver.order.data.bean.StackInfo
import delivery.LocationReporter
import com.google.gson.annotations.SerializedName

/**
 * Every constructor field is nullable except uniqueKey, which defaults to an empty string. Several
 * fields are var, so they can change after parsing, and those changes carry into equals, hashCode
 * and the parcel.
 */
data class MultiAssignmentPushProtocol(
    @SerializedName("assignment_id")
    val assignmentId: String? = null,

    @SerializedName("assign_type")
    val assignType: Int? = null,

    @SerializedName("token")
    val token: String? = null,

    @SerializedName("take_duration")
    var takeDuration: Int? = null,

    @SerializedName("take_end_time")
    val takeEndTime: String? = null,

    @SerializedName("auto_take_enabled")
    val autoTakeEnabled: Int? = null,

    @SerializedName("deliveries")
    val deliveries: List<CommonDeliveryDTO>? = null,

    @SerializedName("ongoing_deliveries")
    val ongoingDeliveries: List<CommonDeliveryDTO>? = null,

    @SerializedName("routes")
    private val routes: List<Route>? = null,

    @SerializedName("driver_incentives")
    val driverIncentives: List<DriverIncentive>? = null,

    @SerializedName("driver_delivery_order")
    val driverDeliveryOrder: DriverDeliveryOrder? = null,

    @SerializedName("push_arrive_time")
    var pushArriveTime: String? = null,

    @SerializedName("accept_face_verification_task_id")
    var faceVerificationTaskID: String? = null,

    @SerializedName("accept_face_verification_task_expire_time")
    var faceVerificationExpireTime: String? = null,

    @SerializedName("uniqueKey")
    var uniqueKey: String = "",

    @SerializedName("push_seq_id")
    var pushSeqId: String? = null,

    @SerializedName("push_source")
    var pushSource: Int? = null,

    @SerializedName("pickup_order")
    var pickupOrder: PickupOrder? = null,

    @SerializedName("incentive")
    var incentive: Incentive? = null

) : IAssignOrderInfo, Parcelable {
    // The push sequence id serves as the order id, so two pushes with the same pushSeqId report
    // the same orderId.
    override val orderId: String?
        get() = pushSeqId

    /** When the push arrived; kept as pushArriveTime. */
    var arrivedTime: String?
        get() = pushArriveTime
        set(value) {
            pushArriveTime = value
        }

    /** The push type the assignment came by; kept as pushSource. */
    var pushType: Int?
        get() = pushSource
        set(value) {
            pushSource = value
        }

    // True only when a driver delivery order is present and reports a previous driver delivery
    // order; a push without driverDeliveryOrder counts as not assigned.
    override val isAssigned: Boolean
        get() = driverDeliveryOrder?.hasPreDriverDeliveryOrder() ?: false

    // Keeps the default status from IAssignOrderInfo unchanged.
    override val status: Int
        get() = super.status

    // The first new delivery's order, or null when deliveries is null or empty; ongoing deliveries
    // are never looked at.
    override val extraInfo: Parcelable?
        get() = deliveries?.getOrNull(0)?.deliveryOrder

    // A pickup-order push is valid whatever its deliveries hold; any other push needs a first
    // delivery that carries a delivery order.
    override val isValid: Boolean
        get() = if (hasPickupOrder()) true
        else deliveries?.getOrNull(0)?.deliveryOrder != null

    // 1 for a pickup-order push, otherwise the number of new deliveries, or 0 when the list is
    // null. Ongoing deliveries are not counted, so 2 new and 3 ongoing give 2.
    override val orderType: Int
        get() = if (hasPickupOrder()) 1 else deliveries?.size ?: 0

    override val serviceType: Int?
        get() = assignType

    // Joins the new delivery ids with the default ", " separator and writes a null id as an empty
    // entry: ids A, null, B give "A, , B". Null when deliveries is null, and an empty string when
    // it is empty.
    override val trackingNo: String?
        get() = deliveries?.joinToString { it.deliveryOrderId ?: "" }

    // Exposes takeDuration as a Long. Setting a Long outside the Int range keeps only its low 32
    // bits through toInt, and setting null clears takeDuration.
    override var assignTime: Long?
        get() = takeDuration?.toLong()
        set(value) {
            takeDuration = value?.toInt()
        }

    override val customerName: String?
        get() = takeEndTime

    override val subStatus: Int?
        get() = autoTakeEnabled

    // Branches are tested in order. A pickup order comes first. Next, exactly one new delivery
    // with no ongoing ones and service type 2, 3 or 4 gives a single SPX order. Otherwise a single
    // food order is built, except when there are several new deliveries and none ongoing, or both
    // lists are non-empty; those cases build a multi order. For example, one new type-1 delivery
    // gives a food order, two new deliveries give a multi order, and one new plus one ongoing also
    // give a multi order. The model is rebuilt on every read.
    override val orderDetail: Parcelable
        get() = when {
            hasPickupOrder() -> SpxWarehousePickupOrder.create(this)
            isSpxSingleOrder() -> buildSingleSpxOrder()
            !isPureMultiOrder() && !this.hasAnyDelivery() -> buildSingleFoodOrder()
            else -> buildMultiOrder()
        }

    override val remark: String
        get() = uniqueKey

    override val source: Int?
        get() = pushSource


    override val tag: String
        get() = "Stack"

    // Routes on the driver delivery order take priority. The push's own routes are used only when
    // there is no driver delivery order or its routes are null. Outside this class, the private
    // field can be read only through this method.
    fun getRoutes(): List<Route>? = driverDeliveryOrder?.routes ?: this.routes

    // Builds a fresh list on each read, with new deliveries first and then ongoing ones, so
    // changing the list never changes this object; with both lists null it is empty.
    val allDeliveries: MutableList<CommonDeliveryDTO>
        get() = mutableListOf<CommonDeliveryDTO>().apply {
            deliveries?.let { addAll(it) }
            ongoingDeliveries?.let { addAll(it) }
        }


    // Empty when the push has no driver incentives; otherwise the ids chosen by
    // OrderUtils.getPositiveIncentiveIds.
    val incentiveIds: List<Int>
        get() = driverIncentives?.let { OrderUtils.getPositiveIncentiveIds(it) }
            ?: emptyList()

    // Picks the amount shown as the total. With a surge fee it is only the base shipping fee, or
    // "0" when that is missing. Otherwise a non-blank totalShippingFee from the driver delivery
    // order is used as it is. Failing both, the parking fees of all deliveries, ongoing ones
    // included, are added either to the parsed shippingFeeTotal or, if that is blank too, to the
    // summed income of the new deliveries only. For example, if parsing gives 5000 for
    // shippingFeeTotal and 100 and 200 for the parking fees, the result is "5300".
    val totalAmount: String?
        get() = when {
            driverDeliveryOrder?.hasSurgeFee() ?: false -> {
                driverDeliveryOrder?.shippingFeeItems?.shippingBaseFee ?: "0"
            }
            !driverDeliveryOrder?.totalShippingFee.isNullOrBlank() -> {
                driverDeliveryOrder?.totalShippingFee
            }
            else -> {
                // Null fees are passed to OrderUtils.parseTimestamp unchanged, so what a missing
                // fee adds depends on that helper.
                val totalParkingFee = allDeliveries.sumOf { delivery ->
                    OrderUtils.parseTimestamp(delivery.deliveryOrder?.parkingFee)
                }
                when {
                    !driverDeliveryOrder?.shippingFeeTotal.isNullOrBlank() -> {
                        (OrderUtils.parseTimestamp(driverDeliveryOrder?.shippingFeeTotal) + totalParkingFee).toString()
                    }
                    else -> {
                        (deliveries.orEmpty().sumOf { delivery ->
                            OrderUtils.parseTimestamp(delivery.deliveryOrder?.income)
                        } + totalParkingFee).toString()
                    }
                }
            }
        }

    // Set only when the driver delivery order has a surge fee. The fixed and dynamic surge parts
    // are parsed and added, and a missing part counts as 0, so parsed parts of 300 and 150 give
    // "450". In every other case, including a missing driver delivery order, the value is null.
    val totalShippingFee: String?
        get() = when {
            driverDeliveryOrder?.hasSurgeFee() ?: false -> {
                val shippingSurgeFee = driverDeliveryOrder?.shippingFeeItems?.shippingSurgeFee
                    ?.let { OrderUtils.parseTimestamp(it) } ?: 0L
                val shippingSurgeFeeDynamic = driverDeliveryOrder?.shippingFeeItems?.shippingSurgeFeeDynamic
                    ?.let { OrderUtils.parseTimestamp(it) } ?: 0L
                (shippingSurgeFee + shippingSurgeFeeDynamic).toString()
            }
            else -> null
        }

    // Service type 1 picks up at a store, 2, 3 and 4 at a pick-up address
    fun buildSingleOrders(): List<SingleOrder> =
        deliveries?.mapNotNull { delivery ->
            when (delivery.serviceType) {
                // Food deliveries run from the store to the delivery address and take their
                // business info from the delivery summary; a missing location becomes an empty
                // Location.
                1 -> SingleOrder(
                    fromLocation = delivery.deliveryOrder?.store?.location ?: Location(),
                    toLocation = delivery.deliveryOrder?.deliveryAddress?.location ?: Location(),
                    businessInfo = buildBusinessInfoFromSummary(delivery.deliveryOrder)
                )
                // These types start at the pick-up address and use buildBusinessInfo, which reads
                // the whole delivery. Any other service type still yields an empty SingleOrder, so
                // the result has one entry per new delivery, and null deliveries give an empty
                // list.
                2, 3, 4 -> SingleOrder(
                    fromLocation = delivery.deliveryOrder?.pickUpAddress?.location ?: Location(),
                    toLocation = delivery.deliveryOrder?.deliveryAddress?.location ?: Location(),
                    businessInfo = buildBusinessInfo(delivery)
                )
                else -> SingleOrder()
            }
        } ?: mutableListOf()

    // Arguments are positional: total amount, incentive ids, labels from buildOrderLabels, the
    // surge shipping fee and a fixed false. Each getter is recomputed on every call.
    fun buildOverallUIInfo(): OverallUIInfo = OverallUIInfo(
        totalAmount,
        incentiveIds,
        buildOrderLabels(),
        totalShippingFee,
        false
    )

    // Reports one from/to coordinate pair for each new delivery to LocationReporter; ongoing
    // deliveries are not reported.
    override fun reportLocations() {
        deliveries?.forEach { delivery ->
            val isFood = OrderUtils.isFlagEnabled(delivery.serviceType.toString())
            val pickUpAddress =
                if (isFood) delivery.deliveryOrder?.store?.let { OrderUtils.toDeliveryAddress(it) }
                else delivery.deliveryOrder?.pickUpAddress
            // Missing address parts become null coordinates; the report is still sent.
            LocationReporter.reportLocation(
                orderNo = delivery.deliveryOrder?.orderId,
                fromLat = pickUpAddress?.location?.latitude,
                fromLng = pickUpAddress?.location?.longitude,
                toLat = delivery.deliveryOrder?.deliveryAddress?.location?.latitude,
                toLng = delivery.deliveryOrder?.deliveryAddress?.location?.longitude
            )
        }
    }

    // Builds business info from a whole delivery. serviceType comes from the delivery, deliveryId
    // from its nested order and orderId from the delivery's own id, with "" when that is absent.
    // driverDeliveryOrderId also falls back to "" here, unlike in buildBusinessInfoFromSummary.
    // storeId and assignType are not passed.
    fun buildBusinessInfo(delivery: CommonDeliveryDTO?) = BusinessInfo(
        serviceType = delivery?.serviceType,
        deliveryId = delivery?.deliveryOrder?.deliveryOrderId,
        orderId = delivery?.deliveryOrderId ?: "",
        autoTakeEnabled = autoTakeEnabled,
        driverDeliveryOrderId = driverDeliveryOrder?.id ?: "",
        token = token,
        assignmentId = assignmentId,
        deliveryPackage = delivery?.deliveryOrder?.deliveryPackage,
        payToMerchant = delivery?.deliveryOrder?.payToMerchant,
        preDriverDeliveryOrderId = driverDeliveryOrder?.preDriverDeliveryOrderId,
        flag = delivery?.deliveryOrder?.flag
    )

    // Route type 1 is the pick-up point, 2 the delivery point
    fun buildDeliveryUiInfo(delivery: CommonDeliveryDTO?, routeType: Int?): DeliveryUIInfo =
        when (routeType) {
            // Plain let, not ?.let, so this branch also runs without a location and gives an empty
            // name and address. The address joins four location parts with commas: parts A, B, C,
            // D give "A, B, C, D", and a null part shows as the text null. The distance comes from
            // the first route whose delivery order id and location type both match, and is null
            // when none does. Only this pick-up branch fills pickUpLocation.
            1 -> delivery?.deliveryOrder?.pickUpAddress?.location.let { location ->
                val fullAddress = location?.run { "$address, $district, $city, $state" } ?: ""
                DeliveryUIInfo(
                    name = fullAddress,
                    address = fullAddress,
                    routesType = routeType,
                    serviceType = delivery?.serviceType,
                    pickUpLocation = location,
                    distance = getRoutes()?.find { route ->
                        delivery?.deliveryOrder?.deliveryOrderId == route.deliveryOrderId && route.locationType == routeType
                    }?.distance,
                    deliveryType = delivery?.deliveryOrder?.deliveryType
                )
            }
            // Works like the pick-up branch but reads the delivery address and leaves out
            // pickUpLocation. Any route type other than 1 or 2 gives an empty DeliveryUIInfo.
            2 -> delivery?.deliveryOrder?.deliveryAddress?.location.let { location ->
                val fullAddress = location?.run { "$address, $district, $city, $state" } ?: ""
                DeliveryUIInfo(
                    name = fullAddress,
                    address = fullAddress,
                    routesType = routeType,
                    serviceType = delivery?.serviceType,
                    distance = getRoutes()?.find { route ->
                        delivery?.deliveryOrder?.deliveryOrderId == route.deliveryOrderId && route.locationType == routeType
                    }?.distance,
                    deliveryType = delivery?.deliveryOrder?.deliveryType
                )
            }
            else -> DeliveryUIInfo()
        }

    // Elvis binds tighter than >, so this reads as (size or 0) > 1: two or more new deliveries and
    // no ongoing ones.
    fun isPureMultiOrder(): Boolean =
        deliveries?.size ?: 0 > 1 && ongoingDeliveries.isNullOrEmpty()

    fun hasPickupOrder(): Boolean = pickupOrder != null

    // Exactly one new delivery and no ongoing ones; a null deliveries list gives false.
    fun isSingleDelivery(): Boolean = deliveries?.size == 1 && ongoingDeliveries.isNullOrEmpty()

    // True only for a single delivery whose service type is 2, 3 or 4; a null service type gives
    // false.
    fun isSpxSingleOrder(): Boolean {
        return isSingleDelivery() && deliveries?.getOrNull(0)?.serviceType?.let { serviceType ->
            when (serviceType) {
                2 -> {
                    true
                }
                3 -> {
                    true
                }
                4 -> {
                    true
                }
                else -> false
            }
        } ?: false
    }

    // True only when both lists are non-empty, that is, when new deliveries are offered on top of
    // ongoing ones. The multi-order builder uses this as its stacking test.
    fun hasAnyDelivery(): Boolean = !deliveries.isNullOrEmpty() && !ongoingDeliveries.isNullOrEmpty()

    // hasPreOrder, stackInfo and the stack flags all depend on hasAnyDelivery, so a multi order
    // without ongoing deliveries has no stack data. Each route from getRoutes is matched by
    // delivery order id against both delivery lists and turned into UI info. The list then goes
    // through OrderUtils.mergeRoutes, and missing routes give an empty list.
    fun buildMultiOrder() = MultiOrder(
        hasPreOrder = this.hasAnyDelivery(),
        token = token,
        autoTake = autoTakeEnabled,
        takeEndTime = takeEndTime,
        takeDuration = takeDuration?.toLong(),
        pushArriveTime = pushArriveTime,
        singleOrders = buildSingleOrders(),
        overallUIInfo = buildOverallUIInfo(),
        routes = getRoutes()?.map { route ->
            val delivery = allDeliveries.find { candidate ->
                candidate.deliveryOrder?.deliveryOrderId == route.deliveryOrderId
            }
            // Food deliveries use the summary-based createDeliveryInfo, types 2 to 4 use the
            // address-based buildDeliveryUiInfo, and anything else, including a route with no
            // matching delivery, gets an empty DeliveryUIInfo.
            val uiInfo = when (delivery?.serviceType) {
                1 -> createDeliveryInfo(delivery?.deliveryOrder, route.locationType)
                2, 3, 4 -> {
                    buildDeliveryUiInfo(delivery, route.locationType)
                }
                else -> DeliveryUIInfo()
            }
            if (hasAnyDelivery()) {
                // Deliveries that are not already ongoing are the newly stacked ones
                if (ongoingDeliveries?.contains(delivery) != true) {
                    uiInfo.isStack = true
                    // The delivery point of a stacked delivery always counts as a new address. Its
                    // pick-up point counts only when isNotInOngoing finds no ongoing delivery with
                    // the same store or pick-up address.
                    uiInfo.isStackedNewAddress = when (route.locationType) {
                        2 -> true
                        else -> isNotInOngoing(delivery)
                    }
                }
            }
            uiInfo
        }?.let { OrderUtils.mergeRoutes(it) } ?: emptyList(),
        stackInfo = if (this.hasAnyDelivery()) StackInfo(deliveryCount = deliveries?.size, ongoingCount = ongoingDeliveries?.size ?: 0) else null,
        assignType = assignType,
        faceVerificationTaskID = faceVerificationTaskID,
        faceVerificationExpireTime = faceVerificationExpireTime?.parseLongOrNull(),
        notifyId = pushSeqId,
        notifySource = pushSource,
        isAdditionalIncome = driverDeliveryOrder?.hasPreDriverDeliveryOrder() ?: false
    )

    // Built from the first new delivery only, from the store to the delivery address.
    // createDeliveryInfo makes its two routes: the store point and the delivery point. With no
    // delivery, each location is an empty Location and both routes are built from null.
    fun buildSingleFoodOrder() = SingleFoodOrder(
        token = token,
        autoTake = autoTakeEnabled,
        takeEndTime = takeEndTime,
        takeDuration = takeDuration?.toLong(),
        pushArriveTime = pushArriveTime,
        fromLocation = deliveries?.getOrNull(0)?.deliveryOrder?.store?.location ?: Location(),
        toLocation = deliveries?.getOrNull(0)?.deliveryOrder?.deliveryAddress?.location
            ?: Location(),
        businessInfo = buildBusinessInfoFromSummary(deliveries?.getOrNull(0)?.deliveryOrder),
        overallUIInfo = buildOverallUIInfo(),
        routes = listOf(
            createDeliveryInfo(deliveries?.getOrNull(0)?.deliveryOrder, 1),
            createDeliveryInfo(deliveries?.getOrNull(0)?.deliveryOrder, 2)
        ),
        assignType = assignType,
        faceVerificationTaskID = faceVerificationTaskID,
        faceVerificationExpireTime = faceVerificationExpireTime?.parseLongOrNull(),
        notifyId = pushSeqId,
        notifySource = pushSource,
        isAdditionalIncome = driverDeliveryOrder?.hasPreDriverDeliveryOrder() ?: false
    )

    // The counterpart of buildSingleFoodOrder for service types 2 to 4: it starts at the pick-up
    // address and uses the delivery-based buildBusinessInfo and buildDeliveryUiInfo.
    fun buildSingleSpxOrder() = SingleSPXOrder(
        token = token,
        autoTake = autoTakeEnabled,
        takeEndTime = takeEndTime,
        takeDuration = takeDuration?.toLong(),
        pushArriveTime = pushArriveTime,
        fromLocation = deliveries?.getOrNull(0)?.deliveryOrder?.pickUpAddress?.location ?: Location(),
        toLocation = deliveries?.getOrNull(0)?.deliveryOrder?.deliveryAddress?.location
            ?: Location(),
        businessInfo = buildBusinessInfo(deliveries?.getOrNull(0)),
        overallUIInfo = buildOverallUIInfo(),
        routes = listOf(
            buildDeliveryUiInfo(deliveries?.getOrNull(0), 1),
            buildDeliveryUiInfo(deliveries?.getOrNull(0), 2)
        ),
        assignType = assignType,
        faceVerificationTaskID = faceVerificationTaskID,
        faceVerificationExpireTime = faceVerificationExpireTime?.parseLongOrNull(),
        notifyId = pushSeqId,
        notifySource = pushSource,
        isAdditionalIncome = driverDeliveryOrder?.hasPreDriverDeliveryOrder() ?: false
    )

    // True when no ongoing delivery shares this delivery's pick-up place, and also when there are
    // no ongoing deliveries. When the flag check on the service type passes, places are compared
    // by store id; otherwise whole pick-up addresses are compared with equals. For example, a new
    // delivery from store 7 next to an ongoing delivery from store 7 gives false.
    fun isNotInOngoing(delivery: CommonDeliveryDTO?): Boolean {
        return ongoingDeliveries?.find { ongoingDelivery ->
            if (OrderUtils.isFlagEnabled(delivery?.serviceType?.toString())) {
                ongoingDelivery.deliveryOrder?.storeId == delivery?.deliveryOrder?.storeId
            } else {
                ongoingDelivery.deliveryOrder?.pickUpAddress == delivery?.deliveryOrder?.pickUpAddress
            }
        } == null
    }

    override fun describeContents(): Int {
        return 0
    }

    // Fields are written in constructor order, and CREATOR reads them back in that same order, so
    // adding or moving a field means changing both. Nullable numbers and objects are preceded by a
    // 1 or 0 presence marker. Strings are written directly, since writeString accepts null.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.assignmentId)
        if (this.assignType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.assignType)
        }

        dest.writeString(this.token)

        if (this.takeDuration == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.takeDuration!!)
        }

        dest.writeString(this.takeEndTime)

        if (this.autoTakeEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.autoTakeEnabled)
        }

        // A list is written as marker 1, then its size, then each item, so an empty list (1, 0)
        // stays distinct from null (0).
        if (this.deliveries == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.deliveries.size)
            for (deliveriesItem in deliveries) {
                deliveriesItem.writeToParcel(dest, flags)
            }
        }

        if (this.ongoingDeliveries == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.ongoingDeliveries.size)
            for (ongoingDeliveriesItem in ongoingDeliveries) {
                ongoingDeliveriesItem.writeToParcel(dest, flags)
            }
        }

        if (this.routes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.routes.size)
            for (routesItem in routes) {
                routesItem.writeToParcel(dest, flags)
            }
        }

        if (this.driverIncentives == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.driverIncentives.size)
            for (driverIncentivesItem in driverIncentives) {
                driverIncentivesItem.writeToParcel(dest, flags)
            }
        }

        if (this.driverDeliveryOrder == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.driverDeliveryOrder.writeToParcel(dest, flags)
        }

        dest.writeString(this.pushArriveTime)

        dest.writeString(this.faceVerificationTaskID)

        dest.writeString(this.faceVerificationExpireTime)

        dest.writeString(this.uniqueKey)

        dest.writeString(this.pushSeqId)

        if (this.pushSource == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(this.pushSource!!)
        }

        if (this.pickupOrder == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.pickupOrder?.writeToParcel(dest, flags)
        }

        if (this.incentive == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            this.incentive?.writeToParcel(dest, flags)
        }
    }

    fun buildBusinessInfoFromSummary(
        delivery: DeliverySummary?
    ) = BusinessInfo(
        serviceType = 1,
        deliveryId = delivery?.deliveryOrderId,
        orderId = delivery?.orderId ?: "",
        storeId = delivery?.storeId,
        assignType = assignType,
        autoTakeEnabled = autoTakeEnabled,
        driverDeliveryOrderId = driverDeliveryOrder?.id,
        token = token,
        assignmentId = assignmentId,
        payToMerchant = delivery?.payToMerchant,
        preDriverDeliveryOrderId = driverDeliveryOrder?.preDriverDeliveryOrderId,
        flag = delivery?.flag
    )

    // Route type 1 is the store pick-up point, 2 the delivery point
    fun createDeliveryInfo(delivery: DeliverySummary?, routeType: Int?) = when (routeType) {
        1 -> delivery?.store?.location.let { location ->
            val fullAddress = location?.run { "$address, $district, $city, $state" } ?: ""
            DeliveryUIInfo(
                name = delivery?.store?.name ?: "",
                address = fullAddress,
                routesType = routeType,
                serviceType = 1,
                pickUpLocation = location,
                distance = getRoutes()?.find { route ->
                    delivery?.deliveryOrderId == route.deliveryOrderId && route.locationType == routeType
                }?.distance
            )
        }
        2 -> delivery?.deliveryAddress?.location.let { location ->
            val fullAddress = location?.run { "$address, $district, $city, $state" } ?: ""
            DeliveryUIInfo(
                name = delivery?.deliveryAddress?.location?.address ?: "",
                address = fullAddress,
                routesType = routeType,
                serviceType = 1,
                distance = getRoutes()?.find { route ->
                    delivery?.deliveryOrderId == route.deliveryOrderId && route.locationType == routeType
                }?.distance
            )
        }
        else -> DeliveryUIInfo()
    }

    // Compares all nineteen constructor fields, including the private routes; derived getters play
    // no part.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiAssignmentPushProtocol) return false

        if (assignmentId != other.assignmentId) return false
        if (assignType != other.assignType) return false
        if (token != other.token) return false
        if (takeDuration != other.takeDuration) return false
        if (takeEndTime != other.takeEndTime) return false
        if (autoTakeEnabled != other.autoTakeEnabled) return false
        if (deliveries != other.deliveries) return false
        if (ongoingDeliveries != other.ongoingDeliveries) return false
        if (routes != other.routes) return false
        if (driverIncentives != other.driverIncentives) return false
        if (driverDeliveryOrder != other.driverDeliveryOrder) return false
        if (pushArriveTime != other.pushArriveTime) return false
        if (faceVerificationTaskID != other.faceVerificationTaskID) return false
        if (faceVerificationExpireTime != other.faceVerificationExpireTime) return false
        if (uniqueKey != other.uniqueKey) return false
        if (pushSeqId != other.pushSeqId) return false
        if (pushSource != other.pushSource) return false
        if (pickupOrder != other.pickupOrder) return false
        if (incentive != other.incentive) return false

        return true
    }

    // Combines the same nineteen fields as equals with the usual 31 multiplier; Int fields are
    // added as their value and nulls as 0. Setting arrivedTime, pushType or assignTime changes the
    // hash of an instance already held in a hash-based collection.
    override fun hashCode(): Int {
        var result = assignmentId?.hashCode() ?: 0
        result = 31 * result + (assignType ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (takeDuration ?: 0)
        result = 31 * result + (takeEndTime?.hashCode() ?: 0)
        result = 31 * result + (autoTakeEnabled ?: 0)
        result = 31 * result + (deliveries?.hashCode() ?: 0)
        result = 31 * result + (ongoingDeliveries?.hashCode() ?: 0)
        result = 31 * result + (routes?.hashCode() ?: 0)
        result = 31 * result + (driverIncentives?.hashCode() ?: 0)
        result = 31 * result + (driverDeliveryOrder?.hashCode() ?: 0)
        result = 31 * result + (pushArriveTime?.hashCode() ?: 0)
        result = 31 * result + (faceVerificationTaskID?.hashCode() ?: 0)
        result = 31 * result + (faceVerificationExpireTime?.hashCode() ?: 0)
        result = 31 * result + uniqueKey.hashCode()
        result = 31 * result + (pushSeqId?.hashCode() ?: 0)
        result = 31 * result + (pushSource ?: 0)
        result = 31 * result + (pickupOrder?.hashCode() ?: 0)
        result = 31 * result + (incentive?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "MultiAssignmentPushProtocol(assignmentId=$assignmentId, assignType=$assignType, token=$token, takeDuration=$takeDuration, takeEndTime=$takeEndTime, autoTakeEnabled=$autoTakeEnabled, deliveries=$deliveries, ongoingDeliveries=$ongoingDeliveries, routes=$routes, driverIncentives=$driverIncentives, driverDeliveryOrder=$driverDeliveryOrder, pushArriveTime=$pushArriveTime, faceVerificationTaskID=$faceVerificationTaskID, faceVerificationExpireTime=$faceVerificationExpireTime, uniqueKey=$uniqueKey, pushSeqId=$pushSeqId, pushSource=$pushSource, pickupOrder=$pickupOrder, incentive=$incentive)"
    }


    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<MultiAssignmentPushProtocol> {
            // Reads each field in the order writeToParcel wrote it: a 0 marker means null,
            // otherwise the value or list follows.
            override fun createFromParcel(source: Parcel): MultiAssignmentPushProtocol {
                source.run {
                    val assignmentId = readString()
                    val assignType: Int? =
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        }
                    val token = readString()
                    val takeDuration: Int? =
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        }
                    val takeEndTime = readString()
                    val autoTakeEnabled: Int? =
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        }
                    val deliveries: ArrayList<CommonDeliveryDTO>? =
                        if (readInt() == 0) {
                            null
                        } else {
                            ArrayList<CommonDeliveryDTO>().apply {
                                // The size is read first, then that many items, each parsed from
                                // the same parcel; this@run names the parcel inside apply, where
                                // this is the list.
                                repeat(readInt()) {
                                    add(CommonDeliveryDTO.CREATOR.createFromParcel(this@run))
                                }
                            }
                        }
                    val ongoingDeliveries: ArrayList<CommonDeliveryDTO>? =
                        if (readInt() == 0) {
                            null
                        } else {
                            ArrayList<CommonDeliveryDTO>().apply {
                                repeat(readInt()) {
                                    add(CommonDeliveryDTO.CREATOR.createFromParcel(this@run))
                                }
                            }
                        }
                    val routes: ArrayList<Route>? =
                        if (readInt() == 0) {
                            null
                        } else {
                            ArrayList<Route>().apply {
                                repeat(readInt()) {
                                    add(Route.CREATOR.createFromParcel(this@run))
                                }
                            }
                        }
                    val driverIncentives: ArrayList<DriverIncentive>? =
                        if (readInt() == 0) {
                            null
                        } else {
                            ArrayList<DriverIncentive>().apply {
                                repeat(readInt()) {
                                    add(DriverIncentive.CREATOR.createFromParcel(this@run))
                                }
                            }
                        }
                    val driverDeliveryOrder: DriverDeliveryOrder? =
                        if (readInt() == 0) {
                            null
                        } else {
                            DriverDeliveryOrder.CREATOR.createFromParcel(this@run)
                        }
                    val pushArriveTime = readString()
                    val faceVerificationTaskID = readString()
                    val faceVerificationExpireTime = readString()
                    // Asserted non-null because the writer always writes uniqueKey; a parcel
                    // holding null at this position throws a NullPointerException.
                    val uniqueKey = readString()!!
                    val pushSeqId = readString()
                    val pushSource: Int? =
                        if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        }
                    val pickupOrder: PickupOrder? =
                        if (readInt() == 0) {
                            null
                        } else {
                            PickupOrder.CREATOR.createFromParcel(this@run)
                        }
                    val incentive: Incentive? =
                        if (readInt() == 0) {
                            null
                        } else {
                            Incentive.CREATOR.createFromParcel(this@run)
                        }
                    // Arguments are positional and must follow the constructor's parameter order.
                    return MultiAssignmentPushProtocol(
                        assignmentId,
                        assignType,
                        token,
                        takeDuration,
                        takeEndTime,
                        autoTakeEnabled,
                        deliveries,
                        ongoingDeliveries,
                        routes,
                        driverIncentives,
                        driverDeliveryOrder,
                        pushArriveTime,
                        faceVerificationTaskID,
                        faceVerificationExpireTime,
                        uniqueKey,
                        pushSeqId,
                        pushSource,
                        pickupOrder,
                        incentive
                    )
                }
            }

            override fun newArray(size: Int): Array<MultiAssignmentPushProtocol?> =
                arrayOfNulls(size)
        }
    }

    // Values of the push, read by the assignment push processor.
    @JvmName("deliveriesOf")
    fun getDeliveries() = deliveries

    /** The group of an assignment is its driver delivery order. */
    fun getGroupId(): String? = driverDeliveryOrder?.id
}
