/*
 * Supplies the assignment pop-up's data for a grouped offer by reading fields of the MultiOrder
 * held in orderInfo. When stackInfo is present the pop-up is in stacked auto-assign mode, which
 * changes the title and the earning text. After a take succeeds, sendEvent may post a group chat
 * message. It then reports each order's locations, dismisses the pop-up and finishes the activity.
 */
package app.order.assign

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import app.binding.DialogManager
import app.chat.ChatOrderHelper
import appconfig.AppConfigHolder
import app.datetime.parseLongOrNull
import app.delivery.OrderUtils
import app.foreground.AppContextHolder
import app.pushlog.OrderUi
import app.resource.ResourceUtils
import app.tracker.TrackerUtils
import com.dalveren.foody.driver.order.data.bean.BusinessInfo
import com.dalveren.foody.driver.order.data.bean.MultiOrder
import com.dalveren.foody.driver.order.data.bean.OverallUIInfo
import com.dalveren.foody.driver.order.data.bean.SingleOrder
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.tracker.order.Item
import com.dalveren.foody.driver.tracker.order.OrderStackTrackInfo
import tracking.ConsentTracker
import delivery.LocationReporter
import json.JsonConverter
import logging.Logger2 as Logger
import popui.PopActivity
import com.google.gson.JsonObject

class MultiAssignOrderViewModel : AssignOrderViewModel<MultiOrder>() {

    companion object {
        private const val TAG = "MultiAssignOrderViewModel"
    }

    override fun getBusinessInfos(): List<BusinessInfo> {
        // A null businessInfo becomes a default BusinessInfo, so the result always has one entry
        // per order.
        return orderInfo.orderList.map { it.businessInfo ?: BusinessInfo() }
    }

    override fun getTotalEarningText(): Spannable {
        // Without stackInfo only the plain label is shown; with it, buildEarningSpannable
        // highlights the order count.
        return if (orderInfo.stackInfo == null) {
            SpannableString.valueOf(ResourceUtils.getResString(R.string.total_earning))
        } else {
            buildEarningSpannable()
        }
    }

    override fun getTakeType(): Int? = orderInfo.assignmentType

    override fun getAcceptState(): Int? = orderInfo.autoTakeEnabled

    override fun getOverallUIInfo(): OverallUIInfo = orderInfo.overallUIInfo

    override fun getOrderId(): Long? = orderInfo.pushArriveTime?.parseLongOrNull()

    override fun getTraceId(): String? = orderInfo.pushSeqId

    override fun getPushArriveTime(): Long? = orderInfo.takeDuration

    override fun getOrderNo(): String? = orderInfo.takeEndTime

    override fun getTrackParams(): JsonObject? {
        // Builds one Item per order, with an empty deliveryId when business info is missing;
        // remainingSeconds is sent alongside the list.
        val paramItems = orderInfo.orderList.map { single ->
            Item(single.businessInfo?.deliveryId ?: "", OrderUtils.toOrderTypeName(single.businessInfo?.serviceType))
        }

        return JsonConverter.convert(
            OrderStackTrackInfo(
            remainingSeconds,
            paramItems
        ))
    }

    override fun trackEvent(action: String?, category: String?, params: JsonObject?) {
        TrackerUtils.track(
            "foody_driver_new_orders",
            category = category,
            action = action,
            params = params
        )
    }

    override fun isAutoAssign(): Boolean = orderInfo.stackInfo != null

    override fun getTitle(): String {
        // Continue assignment takes priority over stack counts. Otherwise a missing stack count
        // falls back to the number of orders, and a count of 1 uses the single-order title. A
        // count of 3 is formatted as the string "3" into the n-orders title.
        return if (orderInfo.isContinueAssignment) {
            AppContextHolder.getAppContext().resources.getString(R.string.ca_manually_accept_title)
        } else {
            val orderCount = orderInfo.stackInfo?.stackOrderCounts
            if (orderCount == null) {
                AppContextHolder.getAppContext().resources.getString(R.string.assign_grouped_order_title, orderInfo.orderList.size)
            } else {
                if (orderCount == 1) {
                    AppContextHolder.getAppContext().resources.getString(R.string.new_one_order)
                } else {
                    String.format(
                        AppContextHolder.getAppContext().resources.getString(R.string.multi_stack_n_orders_title),
                        orderCount.toString()
                    )
                }
            }
        }
    }

    override fun isDnOrder(): Boolean {
        // The return inside the inlined forEach exits isDnOrder at the first order whose
        // navigation flag is 1; orders without business info or a flag are skipped.
        orderInfo.orderList.forEach { singleOrder ->
            singleOrder.businessInfo?.let { businessInfo ->
                if (businessInfo.flag?.navigation == 1) {
                    return true
                }
            }
        }
        return false
    }

    override fun onPopupShown() {
        super.onPopupShown()
        OrderUi.Navigator.openOrderPage(orderInfo.pushSource, orderInfo.pushSeqId)
    }

    override fun sendEvent(groupId: String?, activity: PopActivity) {
        Logger.debug(TAG) {
            "onTakeOrderSuccess >>> groupId is $groupId"
        }
        // A null or blank group id ends the method here, so the pop-up stays open and no location
        // is reported.
        if (groupId.isNullOrBlank()) return

        if (AppConfigHolder.getConfig().hasResume) {
            // Only the first delivery's service type is used; an empty list passes null.
            val serviceType = orderInfo.deliveryUiInfoList.firstOrNull()?.serviceType
            ChatOrderHelper.sendGroupMessage(groupId, null, serviceType)
        }
        Logger.debug(TAG) {
            "take stack order success refresh Deliveries"
        }
        orderInfo.orderList.forEach { singleOrder ->
            reportOrderLocation(singleOrder)
        }
        // The pop-up is dismissed before the activity finishes, and the dialog reset for continue
        // assignment runs after finish.
        ConsentTracker.dismissPop(activity.pop, -1, null)
        activity.finish()

        if (orderInfo.isContinueAssignment) {
            DialogManager.reset()
        }
    }

    private fun reportOrderLocation(singleOrder: SingleOrder) {
        // Each coordinate is passed as it is, so missing business info or a missing location sends
        // nulls.
        LocationReporter.report(
            singleOrder.businessInfo?.orderId,
            singleOrder.originLocation?.latitude,
            singleOrder.originLocation?.longitude,
            singleOrder.destLocation?.latitude,
            singleOrder.destLocation?.longitude
        )
    }

    override fun onAmountClicked() {
        // NO Log
    }

    private fun buildEarningSpannable(): Spannable {
        val context = AppContextHolder.getAppContext()
        // A missing stackInfo would give 0 here, but getTotalEarningText calls this only when
        // stackInfo exists.
        val orderCount = orderInfo.stackInfo?.totalOrderCounts ?: 0
        val countStr = orderCount.toString()
        val formattedOrders = context.resources.getString(R.string.multi_stack_order_earning)
        val totalEarn = String.format(formattedOrders, countStr)
        val builder = SpannableString(totalEarn)
        // indexOf finds the first occurrence of the count's digits. For a count of 12 in text
        // reading "12 orders", both spans cover indexes 0 to 2. If the same digits appear earlier
        // in the template, that earlier spot is styled instead.
        val countIndex = totalEarn.indexOf(countStr)
        val countEndIndex = countIndex + countStr.length
        // Bold Count
        builder.setSpan(
            StyleSpan(Typeface.BOLD),
            countIndex,
            countEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // get color from res
        val blackColor = ContextCompat.getColor(context, R.color.black_65)
        // set color
        builder.setSpan(
            ForegroundColorSpan(blackColor),
            countIndex,
            countEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }
}
