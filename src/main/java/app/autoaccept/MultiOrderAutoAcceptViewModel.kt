/*
 * Fills the auto-accept model's hooks from a MultiOrder. The title and earnings text depend on
 * whether the order is a continued assignment and whether stack info is present. Stack info also
 * decides hasPriceInfo. On dismiss, the auto-accept service is stopped while a face verification
 * task has not expired. Its click handler tracks under its own event name, reports cargo details
 * per order, logs close as "ok" and sends nothing on amount clicks.
 */
package app.autoaccept

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import tracking.ConsentTracker
import app.datetime.parseIntOrNull
import app.delivery.OrderUtils
import app.delivery.packageTypeName as describePackageType
import app.delivery.formatDimensions
import app.foreground.AppContextHolder
import json.JsonConverter
import com.google.gson.JsonObject
import popui.PopActivity
import app.resource.ResourceUtils
import app.tracker.TrackerUtils
import app.slc.AutoAcceptChecker
import slc.AutoAcceptService
import com.dalveren.foody.driver.order.LabelTypeKey
import com.dalveren.foody.driver.order.data.bean.BusinessInfo
import com.dalveren.foody.driver.order.data.bean.MultiOrder
import com.dalveren.foody.driver.order.data.bean.OverallUIInfo
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.tracker.order.AutoOrderStackTrackInfo
import com.dalveren.foody.driver.tracker.order.Item

/**
 * 多单快捷接单视图
 */
class MultiOrderAutoAcceptViewModel : AutoAcceptViewModel<MultiOrder>() {

    /**
     * Continued assignment takes priority. Otherwise, with no stack count, 3 orders in orderList
     * give the n-order title with 3; a count of 1 gives the single-order title; a count of 4 fills
     * the stack title with "4".
     */
    override fun getTitle(): String {
        if (orderInfo.isContinueAssignment) {
            return AppContextHolder.getAppContext().resources.getString(R.string.ca_auto_accept_title)
        }
        val curCount = orderInfo.stackInfo?.stackOrderCounts
        return if (curCount == null) {
            AppContextHolder.getAppContext().resources.getString(R.string.auto_accept_n_order_title, orderInfo.orderList.size)
        } else if (curCount == 1) {
            AppContextHolder.getAppContext().resources.getString(R.string.new_one_order_autoaccept)
        } else {
            String.format(
                AppContextHolder.getAppContext().resources.getString(R.string.multi_stack_n_orders_auto_accept_title),
                curCount.toString()
            )
        }
    }

    /**
     * An order without businessInfo gets an empty BusinessInfo, so this list always has the same
     * size as orderList.
     */
    override val businessInfoList: List<BusinessInfo>
        get() = orderInfo.orderList.map { it.businessInfo ?: BusinessInfo() }

    override fun getTotalEarningText(): Spannable {
        return if (orderInfo.stackInfo == null) {
            SpannableString.valueOf(ResourceUtils.getResString(R.string.total_earning))
        } else {
            //多单多滑文字
            getTotalEarning()
        }
    }

    /**
     * With totalOrderCounts 5, the text is formatted with "5" and the first "5" in it is made bold
     * and coloured. The resource text must contain the count, since indexOf returning -1 would
     * give setSpan an invalid start.
     */
    fun getTotalEarning(): Spannable {
        val context = AppContextHolder.getAppContext()
        // Missing stack info or count yields 0, which is still formatted and highlighted.
        val count = orderInfo.stackInfo?.totalOrderCounts ?: 0
        val text = String.format(
            context.resources.getString(R.string.multi_stack_order_earning),
            count.toString()
        )
        val spanString = SpannableString(text)
        val highLightStart = text.indexOf(count.toString())
        val highLightEnd = highLightStart + count.toString().length
        spanString.setSpan(
            StyleSpan(Typeface.BOLD),
            highLightStart,
            highLightEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_65)),
            highLightStart,
            highLightEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spanString
    }

    override fun getOverallInfo(): OverallUIInfo {
        return orderInfo.overallUIInfo
    }

    override fun getTraceId(): String? {
        return orderInfo.pushSeqId
    }

    /**
     * Price info is reported only for stacked orders, the same case in which getTotalEarningText
     * returns the styled text.
     */
    override fun hasPriceInfo(): Boolean = orderInfo.stackInfo != null

    /**
     * A null task id or null expiry time ends the check with nothing stopped.
     */
    override fun checkOrderStatus() {
        val taskId = orderInfo.faceVerificationTaskId ?: return
        val expiredTime = orderInfo.faceVerificationExpiredTime ?: return

        // A blank task id is treated like a missing one.
        if (taskId.isNullOrBlank()) {
            return
        }

        // Stops the service only while the face verification has not expired.
        if (!AutoAcceptChecker.isExpired(expiredTime)) {
            AutoAcceptService.getInstance().stop()
        }
    }

    /**
     * Continued assignment is what the base onDismiss uses to decide whether to notify
     * DialogManager.
     */
    override fun isAutoAccept(): Boolean {
        return orderInfo.isContinueAssignment
    }

    /** The tracking click handler of this pop: its [MultiOrderClickHandler]. */
    fun MultiOrderTrackHolder(activity: PopActivity) = MultiOrderClickHandler(activity)

    /**
     * Unlike the base handler, every event goes under the n-orders event name, and close is
     * tracked with target "ok".
     */
    inner class MultiOrderClickHandler(activity: PopActivity) : ClickHandler(activity) {

        // Builds one Item per order. A missing delivery id becomes an empty string. instantMeal is
        // the same for every item: true when any overall label's first value equals the
        // INSTANT_PREP ordinal.
        override fun buildTrackData(): JsonObject? {
            val currentStackTrackInfo = AutoOrderStackTrackInfo(
                orderInfo.orderList.map {
                    Item(
                        orderId = it.businessInfo?.deliveryId ?: "",
                        serviceType = OrderUtils.toOrderTypeName(it.businessInfo?.serviceType),
                        cargoType = it.businessInfo?.deliveryPackage?.describePackageType(),
                        cargoWeight = it.businessInfo?.deliveryPackage?.weight,
                        cargoSize = it.businessInfo?.deliveryPackage?.formatDimensions(),
                        instantMeal = orderInfo.overallUIInfo.labelList.any { label -> label.first == LabelTypeKey.INSTANT_PREP.ordinal },
                        dueAmount = ((it.businessInfo?.payToMerchant)?.parseIntOrNull())


                    )
                }
            )
            // The tracker receives the converted JsonObject as the event data.
            return JsonConverter.toJsonObject(currentStackTrackInfo)
        }

        override fun onAmountClick() {
            // 禁止上报
        }

        // Same steps and order as the base onClose; only the tracked target differs.
        override fun onClose() {
            ConsentTracker.dismiss(activity.pop, data = null)
            activity.finish()

            trackEvent("click", "ok")

            launchCleanup()
        }

        // The override inherits the base default arguments, so trackView's trackEvent("view")
        // still sends a null target here.
        override fun trackEvent(action: String?, target: String?) {
            TrackerUtils.track(
                "foody_driver_auto_accept_n_orders",
                target = target, action = action,
                data = buildTrackData()
            )
        }
    }


}
