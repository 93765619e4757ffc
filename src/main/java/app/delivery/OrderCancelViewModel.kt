/*
 * Supplies the text, icon, tracking and button handling for the order cancellation popup from one
 * OrderCancelInfoBean. The bean must be set through loadOrderInfo before any other method runs,
 * since every getter and tracker reads the lateinit orderInfo. Titles and messages come from
 * string resources through the app context. The impression and both click events each send the
 * order id together with the message that getMessage builds.
 */
package app.delivery

import androidx.lifecycle.ViewModel
import app.chat.ChatOrderHelper
import app.datetime.parseIntOrNull
import app.foreground.AppContextHolder
import app.tracker.TrackerUtils
import com.google.gson.JsonObject
import com.dalveren.foody.driver.order.push.cancel.OrderCancelInfoBean
import com.dalveren.foody.driver.th.R
import json.JsonHelper
import popui.PopActivity

class OrderCancelViewModel : ViewModel() {

    /**
     * Reading this before loadOrderInfo throws UninitializedPropertyAccessException.
     */
    lateinit var orderInfo: OrderCancelInfoBean
    fun trackImpression() {
        TrackerUtils.track("foody_driver_dynamic_page_type",

                "order_cancellation_popup", operation = "impression",
                data = JsonHelper.put(JsonHelper.put(JsonObject(), "order_id", orderInfo.getOrderId()), "text", getMessage()))
    }

    fun onConfirm(activity : PopActivity) {
        TrackerUtils.track("foody_driver_dynamic_page_type",

                "order_cancellation_popup", "ok", "click",
                JsonHelper.put(JsonHelper.put(JsonObject(), "order_id", orderInfo.getOrderId()), "text", getMessage()))
        activity.finish()
    }

    fun onOrderDetailClick(activity : PopActivity) {
        // When the service type is null or does not parse to an Int, nothing happens: there is no
        // tracking and the popup stays open.
        orderInfo.getServiceType()?.parseIntOrNull()?.let {
            ChatOrderHelper.openOrderDetail(orderInfo.getDriverDeliveryOrderId(),orderInfo.getDeliveryId(),3, it)
            TrackerUtils.track("foody_driver_dynamic_page_type",
                    "order_cancellation_popup","order_detail", "click",
                    JsonHelper.put(JsonHelper.put(JsonObject(), "order_id", orderInfo.getOrderId()), "text", getMessage()))
            activity.finish()
        }
    }

    /**
     * Null counts become 0. Example: status 200 with 2 completed gives the earned-from title with
     * 2. Status 200 with 0 completed and 3 remaining skips both earned branches and gives the
     * remaining-more title with 3. No completions and none remaining fall through to the earned
     * title.
     */
    fun getTitle() :String {
        val left_order_num: Int = orderInfo.getRemainingOrderNum() ?: 0
        val order_complete_num: Int = orderInfo.getCompleteNum() ?: 0
        val status = orderInfo.getStatus()
        return if (status == 200 && order_complete_num == 1) {
            AppContextHolder.getAppContext().getString(R.string.order_title_earned)
        } else if (status == 200 && order_complete_num > 1) {
            AppContextHolder.getAppContext().getString(R.string.order_title_earned_from, order_complete_num)
        } else if (left_order_num == 1) {
            AppContextHolder.getAppContext().getString(R.string.order_cancel_title_remaining_one)
        } else if (left_order_num > 1) {
            AppContextHolder.getAppContext().getString(R.string.order_cancel_title_remaining_more, left_order_num)
        } else {
            AppContextHolder.getAppContext().getString(R.string.order_title_earned)
        }
    }


    fun loadOrderInfo(orderInfo: OrderCancelInfoBean) {
        this.orderInfo = orderInfo
    }

    fun getIconRes() = if (orderInfo.getCancelByDriver()) {R.drawable.dialog_icon_success} else {R.drawable.dialog_icon_warn}

    /**
     * Reason codes 10179 and 2033 pick the unresponsive wording, and a null delivery SN is filled
     * in as a single space.
     */
    fun getMessage() : String {
        return if (orderInfo.getCancelReason() == 10179
            || orderInfo.getCancelReason() == 2033) {
            AppContextHolder.getAppContext().getString(R.string.cancel_order_unresponsive_title, orderInfo.getDeliverySN() ?: " ")
        } else {
            AppContextHolder.getAppContext().getString(R.string.cancel_order_title, orderInfo.getDeliverySN() ?: " ")
        }
    }

    fun getOrderTypes() : List<Int> = orderInfo.getPoints() ?: emptyList()
    fun getOrderSn() : String ? = orderInfo.getTotalIncome()
    fun getTipText() : String ? = orderInfo.getSurgeFee()

    companion object
}
