/*
 * Turns one OrderCompleteInfo, given through setOrderInfo, into the texts and counts shown when an
 * order is completed. Every property is recomputed from orderInfo on each read, and while it is
 * unset they fall back to 0 or "0". completeOrder reads the same remaining count, notifies
 * ChatOrderHelper only while orders remain, and then posts true to completeLiveData, which
 * observers read through completeLiveDataAlt.
 */
package app.delivery

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.chat.ChatOrderHelper
import app.foreground.AppUtils
import app.resource.ResourceUtils
import com.dalveren.foody.driver.order.push.complete.OrderCompleteInfo
import com.dalveren.foody.driver.th.R

class OrderCompleteViewModel : ViewModel() {
    /**
     * Stays null until setOrderInfo runs; every getter below reads it through safe calls.
     */
    private var orderInfo: OrderCompleteInfo? = null
    private val completeLiveData = MutableLiveData<Boolean>()

    val ongoingContent: String
        get() = AppUtils.getContext().getString(
            R.string.complete_order_ongoing_content
        )

    val totalShippingFee: String
        get() {
            // Each fee field is parsed with OrderUtils.parseTimestamp and counts as 0 when
            // missing; if the two parse to 30 and 12, the text is "42".
            val baseFee = orderInfo?.driverDeliveryOrder?.shippingFeeItems?.shippingSurgeFee?.let {
                OrderUtils.parseTimestamp(
                    it
                )
            } ?: 0L
            val surgeFee =
                orderInfo?.driverDeliveryOrder?.shippingFeeItems?.shippingSurgeFeeDynamic?.let {
                    OrderUtils.parseTimestamp(
                        it
                    )
                } ?: 0L
            return (baseFee + surgeFee).toString()
        }

    val nextButtonText: String
        get() {
            val remainingNum = remainingOrderCount
            // A negative remaining count, where completeNum exceeds totalNum, also takes the ok
            // branch.
            return if (remainingNum > 0) {
                ResourceUtils.getResString(
                    R.string.next_order
                )
            } else {
                ResourceUtils.getResString(
                    R.string.ok
                )
            }
        }

    val titleText: String
        get() {
            val remainingNum = remainingOrderCount
            return if (remainingNum > 0) {
                ResourceUtils.getResString(
                    R.string.complete_order_ongoing_title
                )
            } else {
                ResourceUtils.getResString(
                    R.string.complete_spx_order_title
                )
            }
        }

    val earningsTitle: String
        get() {
            val totalOrderNum = totalOrderNum
            val completedOrderNum = completedOrderNum
            // The from-format, filled with the completed count, is used only when more than one
            // order is in the batch; a single order or no info uses the plain title.
            return if (totalOrderNum > 1) {
                AppUtils.getContext().getString(
                    R.string.order_title_earned_from,
                    completedOrderNum
                )
            } else {
                AppUtils.getContext().getString(
                    R.string.order_title_earned
                )
            }
        }

    val remainingOrderCount: Int
        get() {
            val total = totalOrderNum
            val completed = completedOrderNum
            // For example, total 3 and completed 1 give 2; with no info both are 0, so the result
            // is 0 and isAllDone is true.
            return total - completed
        }

    val isAllDone: Boolean
        get() = remainingOrderCount <= 0

    val completeLiveDataAlt: LiveData<Boolean>
        get() = completeLiveData

    fun shouldShowSpecialCompletion(): Boolean {
        // Requires exactly 0 remaining, so a negative count never qualifies, unlike isAllDone.
        return remainingOrderCount == 0 && orderInfo?.driverDeliveryOrder?.hasSurgeFee() == true
    }

    val orderNumber: String
        get() = (orderInfo?.shippingFee) ?: "0"

    fun setOrderInfo(orderInfo: OrderCompleteInfo) {
        this.orderInfo = orderInfo
    }

    val shippingFeeId: String
        get() = (orderInfo?.driverDeliveryOrder?.shippingFeeItems?.shippingBaseFee) ?: "0"

    val completedOrderNum: Int
        get() = orderInfo?.driverDeliveryOrder?.completeNum ?: 0

    fun completeOrder() {
        // The remaining count is captured once into a local, so both the check and the
        // notification use the same value.
        val orderId = orderInfo?.driverDeliveryOrder?.id
        val serviceType = orderInfo?.serviceType
        val remainingOrderCount = remainingOrderCount
        if (remainingOrderCount > 0) {
            // With orders left but no service type, the method returns before posting, so
            // observers of completeLiveData get nothing.
            if (serviceType == null) return
            ChatOrderHelper.notifyOrderComplete(
                orderId,
                null,
                serviceType
            )
        }

        // postValue can be called from any thread; if several posts happen before the main thread
        // dispatches, observers see only the last one.
        completeLiveData.postValue(true)
    }

    val totalOrderNum: Int
        get() = orderInfo?.driverDeliveryOrder?.totalNum ?: 0

    fun getOrderIds(): List<Int> {
        // Falls back to an empty list when there is no info or the id list is null.
        return orderInfo?.positiveIncentiveIds ?: emptyList()
    }
}
