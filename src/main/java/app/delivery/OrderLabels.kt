/*
 * Builds the order labels shown for a multi-assignment push. Each label is a pair of a
 * LabelTypeKey ordinal and display text, and the text is empty for labels that the key alone
 * identifies. buildOrderLabels gathers the new and ongoing deliveries and maps the group service
 * type to a classification. It adds the service type label, then runs a fixed sequence of add
 * functions for that classification against one shared mutable list. Each add function inspects
 * the deliveries, appends zero or more pairs and returns the same list, so output order follows
 * call order.
 */
package app.delivery

import app.datetime.parseLongOrNull
import app.debounce.CountryCodes
import app.foreground.AppContextHolder
import app.resource.ResourceUtils
import com.dalveren.foody.driver.order.GroupServiceTypeClassification
import com.dalveren.foody.driver.order.LabelTypeKey
import com.dalveren.foody.driver.order.assiged.model.DeliveryPackage
import com.dalveren.foody.driver.order.data.CommonDeliveryDTO
import com.dalveren.foody.driver.order.data.MultiAssignmentPushProtocol
import com.dalveren.foody.driver.th.R
import kotlin.math.roundToInt

/** Adds a COD label counting the deliveries that have cash to collect. */
fun addCodOrderLabel(labels: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    // Deliveries are counted with hasCashToCollect. Zero adds nothing, one uses the singular
    // string, and more pass the count into the plural format, so three COD deliveries give
    // x_cod_orders formatted with 3.
    val codOrderNum = deliveries.count { hasCashToCollect(it) }
    if (codOrderNum >= 1) {
        val text = if (codOrderNum == 1) {
            ResourceUtils.getResString(R.string.one_cod_order)
        } else {
            AppContextHolder.appContext.getString(R.string.x_cod_orders, codOrderNum)
        }
        labels.add(LabelTypeKey.COD_ORDER.ordinal to text)
    }
    return labels
}

/** Adds the package type label; only for a single delivery. */
fun addPackageTypeLabel(labels: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    // Two or more deliveries, or none, add no package type, and categories outside 1 to 6 also add
    // nothing.
    if (deliveries.size == 1) {
        val dp = deliveries.firstOrNull()?.deliveryOrder?.deliveryPackage
        if (dp != null && dp.category != null) {
            when (dp.category) {
                1 -> labels.add(LabelTypeKey.PACKAGE_TYPE.ordinal to ResourceUtils.getResString(R.string.order_label_document))
                2 -> labels.add(LabelTypeKey.PACKAGE_TYPE.ordinal to ResourceUtils.getResString(R.string.order_label_type_food))
                3 -> labels.add(LabelTypeKey.PACKAGE_TYPE.ordinal to ResourceUtils.getResString(R.string.order_label_clothing))
                4 -> labels.add(LabelTypeKey.PACKAGE_TYPE.ordinal to ResourceUtils.getResString(R.string.order_label_electronics))
                5 -> labels.add(LabelTypeKey.PACKAGE_TYPE.ordinal to ResourceUtils.getResString(R.string.order_label_medical))
                6 -> labels.add(LabelTypeKey.PACKAGE_TYPE.ordinal to ResourceUtils.getResString(R.string.order_label_others))
            }
        }
    }
    return labels
}

/** Adds the DN label when any delivery has `flag.navigation == 1`. */
fun addDnOrderLabel(labels: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    // The label carries empty text because the key alone identifies it; a missing deliveryOrder or
    // flag simply fails the check for that delivery.
    if (deliveries.any { it.deliveryOrder?.flag?.navigation == 1 }) {
        labels.add(LabelTypeKey.DN_ORDER.ordinal to "")
    }
    return labels
}

/** Adds the hub label when every delivery has `flag.hubDelivery == 1`. */
fun addHubLabel(labels: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    // Kotlin's all returns true for an empty list, so an assignment with no deliveries still gets
    // the hub label, while one delivery without the flag blocks it.
    if (deliveries.all { it.deliveryOrder?.flag?.hubDelivery == 1 }) {
        labels.add(LabelTypeKey.HUB.ordinal to "")
    }
    return labels
}

/** Adds the instant preparation label when any delivery has it flagged. */
fun addInstantPrepLabel(labels: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    if (deliveries.any { it.deliveryOrder?.flag?.instantPreparation == 1 }) {
        labels.add(LabelTypeKey.INSTANT_PREP.ordinal to "")
    }
    return labels
}

/** Adds the parking fee label when the summed parking fees are non-zero. */
fun addParkingFeeLabel(labels: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    // Each parking fee goes through OrderValueParser.parseTimestamp and the results are summed as
    // Long, so any non-zero total, positive or negative, adds the label.
    val total = deliveries.sumOf { OrderValueParser.parseTimestamp(it.deliveryOrder?.parkingFee) }
    if (total != 0L) {
        labels.add(LabelTypeKey.PARKING_FEE_INCLUSIVE.ordinal to "")
    }
    return labels
}

/** Adds the RR label when any delivery type is one of the known service types. */
fun addRrOrderLabel(labels: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    // A null deliveryType is passed to contains as is, so it matches only if the service types
    // collection holds null.
    if (deliveries.any { ServiceTypeHolder.INSTANCE.serviceTypes.contains(it.deliveryOrder?.deliveryType) }) {
        labels.add(LabelTypeKey.RR_ORDER.ordinal to "")
    }
    return labels
}

/** Adds the COD R0S label when any delivery has it flagged. */
fun addCodR0sLabel(labels: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    if (deliveries.any { it.deliveryOrder?.flag?.ros == 1 }) {
        labels.add(LabelTypeKey.COD_R0S.ordinal to "")
    }
    return labels
}

/** Adds the service type label for the given classification. */
fun addServiceTypeLabel(labels: MutableList<Pair<Int, String>>, classification: GroupServiceTypeClassification) {
    // Unlike the other add functions this returns nothing; buildOrderLabels calls it first, so any
    // service type label leads the list.
    val res = AppContextHolder.appContext.resources
    when (classification) {
        GroupServiceTypeClassification.SINGLE_FOOD ->
            labels.add(LabelTypeKey.SERVICE_TYPE_FOOD.ordinal to res.getString(R.string.order_label_food))
        GroupServiceTypeClassification.SINGLE_ECOMMERCE ->
            labels.add(
                LabelTypeKey.SERVICE_TYPE_ECOMMERCE.ordinal to res.getString(
                    when {
                        // The ecommerce text is chosen by whether CountryCodes.containsCountry,
                        // given the labels collected so far, reports the Philippines code;
                        // otherwise the generic ecommerce string is used.
                        CountryCodes.containsCountry(labels, CountryCodes.philippinesCode) -> R.string.order_label_ecommerce_ph
                        else -> R.string.order_label_ecommerce
                    },
                ),
            )
        GroupServiceTypeClassification.SINGLE_SAMEDAY ->
            labels.add(LabelTypeKey.SERVICE_TYPE_SAME_DAY.ordinal to res.getString(R.string.order_label_same_day))
        GroupServiceTypeClassification.SINGLE_C2C ->
            labels.add(LabelTypeKey.SERVICE_TYPE_C2C.ordinal to res.getString(R.string.order_label_c2c))
        GroupServiceTypeClassification.MULTISTACK ->
            labels.add(LabelTypeKey.SERVICE_TYPE_SPX_MULTI.ordinal to res.getString(R.string.order_label_spx_multi))
        else -> Unit
    }
}

/** Adds the weight of a single delivery, or else the heaviest package's weight. */
fun addMaxWeightLabel(labels: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    // A single delivery with a non-blank formatted weight gets the plain weight and returns early;
    // a blank weight falls through to the maximum branch, which then picks that same package.
    if (deliveries.size == 1) {
        val weight = deliveries.firstOrNull()?.deliveryOrder?.deliveryPackage?.formatWeight()
        if (!weight.isNullOrBlank()) {
            labels.add(LabelTypeKey.WEIGHT_AND_SIZE.ordinal to weight)
            return labels
        }
    }
    // Missing packages or weights count as 0, maxByOrNull keeps the first delivery on ties, and an
    // empty list yields null so no label is added.
    val dp = deliveries.maxByOrNull { it.deliveryOrder?.deliveryPackage?.weight ?: 0 }?.deliveryOrder?.deliveryPackage
    if (dp != null) {
        labels.add(
            LabelTypeKey.WEIGHT_AND_SIZE.ordinal to
                (ResourceUtils.getResString(R.string.order_label_max_weight) + dp.formatWeight()),
        )
    }
    return labels
}

/** Adds weight and size of a single delivery, or else the maximum weight and maximum size. */
fun addWeightAndSizeLabel(labels: MutableList<Pair<Int, String>>, deliveries: List<CommonDeliveryDTO>): MutableList<Pair<Int, String>> {
    // The single-delivery shortcut needs all three dimensions while weight is optional, so weight
    // 1500 with length 20, width 10, height 5 gives 1.5 kg, 20x10x5 cm using the resource unit
    // strings, and a missing weight gives just the dimensions.
    if (deliveries.size == 1) {
        val dp = deliveries.firstOrNull()?.deliveryOrder?.deliveryPackage
        if (dp != null && dp.width != null && dp.height != null && dp.length != null) {
            val line = buildString {
                val w = dp.formatWeight()
                if (w.isNotBlank()) {
                    append(w)
                    append(", ")
                }
                append(dp.formatDimensions())
            }
            labels.add(LabelTypeKey.WEIGHT_AND_SIZE.ordinal to line)
            return labels
        }
    }
    // Largest volume and heaviest weight are picked independently, so the two labels may describe
    // different packages while both use the WEIGHT_AND_SIZE key; a package with any missing
    // dimension ranks as volume 0.
    val maxSizeDP = deliveries.maxByOrNull { it.deliveryOrder?.deliveryPackage?.let { dp -> packageVolume(dp) } ?: 0L }
        ?.deliveryOrder?.deliveryPackage
    val maxWeightDP = deliveries.maxByOrNull { it.deliveryOrder?.deliveryPackage?.weight ?: 0 }
        ?.deliveryOrder?.deliveryPackage
    if (maxWeightDP != null) {
        labels.add(
            LabelTypeKey.WEIGHT_AND_SIZE.ordinal to
                (ResourceUtils.getResString(R.string.order_label_max_weight) + maxWeightDP.formatWeight()),
        )
    }
    if (maxSizeDP != null) {
        labels.add(
            LabelTypeKey.WEIGHT_AND_SIZE.ordinal to
                (ResourceUtils.getResString(R.string.order_label_max_size) + maxSizeDP.formatDimensions()),
        )
    }
    return labels
}

/**
 * Builds the labels for an assignment. Each step appends to the same [labels] list, so the order matters.
 */
fun MultiAssignmentPushProtocol.buildOrderLabels(): List<Pair<Int, String>> {
    // A null driverDeliveryOrder, or a classification with no branch below, returns an empty list.
    val labels = mutableListOf<Pair<Int, String>>()
    val deliveries = collectDeliveryDtos(this)
    val driverOrder = driverDeliveryOrder
    if (driverOrder != null) {
        val classification = GroupServiceTypeMapper.INSTANCE.toClassification(driverOrder.groupServiceType)
        addServiceTypeLabel(labels, classification)
        // Every branch adds DN, COD and hub first, then differs: food adds instant prep and
        // parking fee, same-day and ecommerce add weight and size, C2C adds package type and max
        // weight, and ecommerce and multistack add COD R0S and RR last.
        when (classification) {
            GroupServiceTypeClassification.SINGLE_FOOD -> {
                addDnOrderLabel(labels, deliveries)
                addCodOrderLabel(labels, deliveries)
                addHubLabel(labels, deliveries)
                addInstantPrepLabel(labels, deliveries)
                addParkingFeeLabel(labels, deliveries)
            }
            GroupServiceTypeClassification.SINGLE_SAMEDAY -> {
                addDnOrderLabel(labels, deliveries)
                addCodOrderLabel(labels, deliveries)
                addHubLabel(labels, deliveries)
                addWeightAndSizeLabel(labels, deliveries)
            }
            GroupServiceTypeClassification.SINGLE_C2C -> {
                addDnOrderLabel(labels, deliveries)
                addCodOrderLabel(labels, deliveries)
                addHubLabel(labels, deliveries)
                addPackageTypeLabel(labels, deliveries)
                addMaxWeightLabel(labels, deliveries)
            }
            GroupServiceTypeClassification.SINGLE_ECOMMERCE -> {
                addDnOrderLabel(labels, deliveries)
                addCodOrderLabel(labels, deliveries)
                addHubLabel(labels, deliveries)
                addWeightAndSizeLabel(labels, deliveries)
                addCodR0sLabel(labels, deliveries)
                addRrOrderLabel(labels, deliveries)
            }
            GroupServiceTypeClassification.MULTISTACK -> {
                addDnOrderLabel(labels, deliveries)
                addCodOrderLabel(labels, deliveries)
                addHubLabel(labels, deliveries)
                addPackageTypeLabel(labels, deliveries)
                addWeightAndSizeLabel(labels, deliveries)
                addCodR0sLabel(labels, deliveries)
                addRrOrderLabel(labels, deliveries)
            }
            else -> Unit
        }
    }
    return labels
}

/** Document for category 1, otherwise "others". */
fun DeliveryPackage.packageTypeName(): String {
    // Only category 1 maps to document; null and every other category, including the ones
    // addPackageTypeLabel names separately, fall back to others.
    if (category != 1) {
        return AppContextHolder.appContext.resources.getString(R.string.order_label_others)
    }
    return AppContextHolder.appContext.resources.getString(R.string.order_label_document)
}

fun DeliveryPackage.formatWeight(): String {
    val w = weight
    return when {
        // Null, zero and negative weights give an empty string, which the callers above test with
        // isNotBlank or isNullOrBlank.
        w == null || w <= 0 -> ""
        // For example 1234 becomes 12.34, rounds to 12 and shows 1.2; 1250 becomes 12.5, which
        // roundToInt rounds up to 13, showing 1.3; 999 stays in the gram branch as 999.
        w >= 1000 -> {
            // grams to kilograms with one decimal place
            val kg = (w / 100.0).roundToInt() / 10.0
            "$kg " + AppContextHolder.appContext.resources.getString(R.string.order_label_kg)
        }
        else -> "$w " + AppContextHolder.appContext.resources.getString(R.string.order_label_g)
    }
}

fun DeliveryPackage.formatDimensions(): String {
    // Any missing dimension gives an empty string; present dimensions are written in the order
    // length, width, height.
    if (width == null || height == null || length == null) {
        return ""
    }
    val r = AppContextHolder.appContext.resources
    return "${length}x${width}x${height} " + r.getString(R.string.order_label_cm)
}

/** Volume of the package, or 0 when any dimension is missing. */
fun packageVolume(dp: DeliveryPackage): Long {
    val w = dp.width ?: return 0L
    val h = dp.height ?: return 0L
    val l = dp.length ?: return 0L
    // Converting the first factor to Long makes the whole product Long, so sides of 2000 each give
    // 8,000,000,000 without overflowing the Int range.
    return w.toLong() * h * l
}

fun collectDeliveryDtos(protocol: MultiAssignmentPushProtocol): List<CommonDeliveryDTO> {
    // New deliveries come before ongoing ones, a null list is skipped, and deliveries that appear
    // in both lists are kept twice.
    return buildList {
        protocol.deliveries?.let { addAll(it) }
        protocol.ongoingDeliveries?.let { addAll(it) }
    }
}

/**
 * Null input, or any string that parseLongOrNull rejects, counts as 0.
 */
fun parseLongOrZero(s: String?): Long = s?.parseLongOrNull() ?: 0L

fun hasCashToCollect(cd: CommonDeliveryDTO): Boolean {
    // Service types 1 and 3 sum two parsed amounts and need a positive total, so 50 and 0 give
    // true while -10 and 5 give false; types 2 and 4 rely only on the cod flag, and a missing
    // deliveryOrder or any other type returns false.
    return when (cd.serviceType) {
        1 -> {
            val o = cd.deliveryOrder ?: return false
            parseLongOrZero(o.payToMerchant) + parseLongOrZero(o.collectFromCustomer) > 0
        }
        3 -> {
            val o = cd.deliveryOrder ?: return false
            parseLongOrZero(o.dropOffCashTransaction?.cashAmount) + parseLongOrZero(o.pickUpCashTransaction?.cashAmount) > 0
        }
        2, 4 -> {
            val o = cd.deliveryOrder ?: return false
            o.flag?.cod == 1
        }
        else -> false
    }
}
