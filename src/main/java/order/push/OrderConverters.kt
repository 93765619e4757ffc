/*
 * Extension functions that turn cancel and complete push models into display values. toCancelInfo
 * collects fee text, incentive points, a reason suffix and reason or status fields into an
 * OrderCancelInfoBean. The private helpers choose between base, total and surge fees depending on
 * hasSurgeFee. Null parts of the input fall back to zero, null or a single space.
 */
package order.push

import app.delivery.OrderUtils
import cancel.CancelDetail
import com.dalveren.foody.driver.order.push.cancel.OrderCancelInfoBean
import com.dalveren.foody.driver.order.push.complete.OrderCompleteInfo

// 根据 groupType 生成 " #编号 " 后缀，无可用编号时返回 " "
fun CancelDetail.buildReasonSuffix(): String {
    val reason = this.reason ?: return " "
    val complete = this.complete
    // For example, groupType "2" with a blank shortName and the name "Late" yields " #Late ", and
    // groupType "1" with reasonNum -1 yields " ".
    return when (reason.groupType) {
        "1" -> if (reason.reasonNum != -1) " #${reason.reasonNum} " else " "
        "2", "4", "5" -> {
            val reasonText = (complete?.shortName.takeIf { !it.isNullOrBlank() } ?: complete?.name)
            if (!reasonText.isNullOrBlank()) " #$reasonText " else " "
        }
        "3"   -> if (complete?.index.isNullOrBlank()) " " else " #${complete?.index} "
        else  -> " "
    }
}

// ─── complete ─────────────────────────────────────────────────────────────────


fun OrderCompleteInfo.calcDiscrepancy(): Int {
    val completed = driverDeliveryOrder?.completeNum ?: 0
    val total     = driverDeliveryOrder?.totalNum    ?: 0
    // Remaining orders are total minus completed; for example, 5 and 3 give 2, and a null
    // driverDeliveryOrder gives 0.
    return total - completed
}

// ─── 内部帮助方法 ─────────────────────────────────────────────────────────────

private fun sumShippingFees(detail: CancelDetail):  String? =
    if (detail.deliveryOrder?.hasSurgeFee() == true) {
        val items = detail.deliveryOrder?.shippingFeeItems
        // Surge and dynamic surge amounts are each parsed with OrderUtils.parseTimestamp, and a
        // missing amount counts as 0 before the two are added.
        val surge = items?.shippingSurgeFee?.let { OrderUtils.parseTimestamp(it) } ?: 0L
        val dyn   = items?.shippingSurgeFeeDynamic?.let { OrderUtils.parseTimestamp(it) } ?: 0L
        (surge + dyn).toString()
    } else null

// CancelDetail → OrderCancelInfoBean
internal fun CancelDetail.toCancelInfo(): OrderCancelInfoBean {
    val order = deliveryOrder
    val totalNum    = order?.totalNum        ?: 0
    val cancelNum   = order?.cancelNum       ?: 0
    // Cancelled orders are subtracted from the total; for example, 4 total with 1 cancelled gives
    // 3.
    val completeNum = totalNum - cancelNum

    val feeText       = resolveFeeText(this)
    val incentivePoints: ArrayList<Int>? = incentives?.mapNotNull { it.point }?.toCollection(
        arrayListOf()
    )
    val reasonSuffix = buildReasonSuffix()
    val comp         = reason
    val reasonCode   = comp?.reasonCode
    val reasonDes    = comp?.reasonDes
    val reasonText   = comp?.reasonText
    val deliveryStatus      = deliveryOrder?.driverDeliveryStatus
    val groupCode           = deliveryOrder?.id
    val driverCompleteNum   = deliveryOrder?.completeNum
    val groupType           = comp?.groupType
    // Only dsType 3 marks the order as simple DS2; a null reason gives false.
    val isSimpleDs2         = comp?.dsType == 3
    val shippingFeeTotal    = sumShippingFees(this)
    val errorCode           = comp?.errorCode


    return OrderCancelInfoBean(
        completeNum,
        feeText,
        incentivePoints,
        reasonSuffix,
        reasonCode,
        reasonDes,
        reasonText,
        deliveryStatus,
        groupCode,
        driverCompleteNum,
        groupType,
        isSimpleDs2,
        shippingFeeTotal,
        errorCode,
    )
}

// 有 surge fee 时取基础运费，否则取总运费
private fun resolveFeeText(detail: CancelDetail): String {
    return if (detail.deliveryOrder?.hasSurgeFee() == true) {
        val items = detail.deliveryOrder?.shippingFeeItems
        // With a surge fee, only the base fee is shown, and the surge part goes into
        // shippingFeeTotal.
        items?.shippingBaseFee ?: "0"
    } else {
        // If totalShippingFee is blank, the parsed shippingFeeTotal plus the item sums is used
        // instead; parses of 1500, 200 and 300 give "2000".
        detail.deliveryOrder?.totalShippingFee
            ?.takeIf { it.isNotBlank() }
            ?: (OrderUtils.parseTimestamp(detail.deliveryOrder?.shippingFeeTotal) + sumItemAmounts(detail)).toString()
    }
}

// 按配送状态累加对应列表的金额
private fun sumItemAmounts(detail: CancelDetail): Long {
    // Status 100 sums items, status 200 sums groupItems, and any other status adds nothing.
    return when (detail.deliveryOrder?.driverDeliveryStatus) {
        100  -> detail.items?.sumOf { OrderUtils.parseTimestamp(it.amount) } ?: 0L
        200  -> detail.groupItems?.sumOf { OrderUtils.parseTimestamp(it.amount) } ?: 0L
        else -> 0L
    }
}
