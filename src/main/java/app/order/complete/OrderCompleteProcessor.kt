/*
 * Handles order-complete push messages: the push body is parsed into OrderCompleteInfo, and pushes
 * without a body or whose create time is expired are dropped. For the rest, work moves to the main
 * thread: the order's remind is removed, order status is synced, and the completion dialog is
 * either shown at once or stored in the user database with showed = 0. Stored dialogs are replayed
 * by showCachedDialogs, a callback of the AppStateManager listener registered in init, which marks
 * the rows as shown under a lock on this processor before sending them to the main thread. A
 * notification is posted only while the app is in the background, and every received push is
 * marked read, ignored ones included.
 */
package app.order.complete

import androidx.annotation.UiThread
import app.attribution.AppsFlyerHelper
import app.config2.AppStateManager
import app.datetime.parseLongOrNull
import app.delivery.OrderStatusSync
import app.delivery.OrderUtils
import app.foreground.AppUtils
import app.foreground.ForegroundTracker
import app.login.AppContext
import app.notification.NullUriNotifyHandler
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import app.resource.ResourceUtils
import ixnotor.IxnoTorRemindManager
import chat2.NotificationData
import chat2.ReportInfo
import time.TimeProvider
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.order.push.complete.OrderCompleteInfo
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.service.PushSourceMessage
import database.DatabaseProvider
import delivery.LocationReporter
import dispatchers.AppDispatchers
import json.JsonUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2
import order.push.calcDiscrepancy
import orderdialog.OrderCompleteDialogEntity
import popstrategy.ActivityPopStrategy
import popup.PopRequest
import preferences.BooleanPreference
import tasks.ImageLoader
import logging.Logger2 as TraceLogger

class OrderCompleteProcessor : PushMessageProcessor, AppStateManager.AppStateListener {

    companion object {
        const val TAG = "OrderCompleteProcessor"
    }

    /**
     * Registers this instance so that showCachedDialogs is called back; each new instance adds
     * itself again.
     */
    init {
        AppStateManager.addListener(this)
    }

    // Per-driver flag: the first completed order is reported to AppsFlyer only once.
    private var hasReportToAppsFlyer by BooleanPreference(
        "global",
        "${AppContext.loginStateRegistry().getDriverId()}_report_order_complete",
        false
    )

    /**
     * Passes 0 and OrderUtils' create-time threshold to the query. The matching rows are marked
     * showed = 1 and written back inside the same lock, so overlapping calls or a concurrent
     * saveOrder insert cannot interleave with this read-then-update.
     */
    override fun showCachedDialogs() {
        TraceLogger.log(TAG) { "on condition met, try to show cached complete order dialog. " }

        GlobalScope.launch(AppDispatchers.io()) {
            var dialogModels: List<OrderCompleteDialogEntity>? = null
            // The lock is this processor instance, the same one saveOrder takes around its insert.
            synchronized(this@OrderCompleteProcessor) {
                dialogModels = DatabaseProvider.userDb()?.orderCompleteDialogDao()
                    ?.query(0, OrderUtils.getCreateTimeThreshold())
                Logger2.info(TAG) {
                    "there is ${dialogModels?.size ?: 0} complete order dialog need to show."
                }
                dialogModels?.forEach { it.showed = 1 }
                dialogModels?.let { DatabaseProvider.userDb()?.orderCompleteDialogDao()?.update(it) }
            }
            // A row whose stored JSON fails to parse is skipped, yet it stays marked as shown and
            // is not retried.
            dialogModels?.forEach { dialogModel ->
                val orderInfo = JsonUtils.fromJsonString(
                    Gsons.DEFAULT,
                    dialogModel.info,
                    OrderCompleteInfo::class.java
                ) ?: return@forEach
                // Each dialog is shown in its own main-thread coroutine because showDialog is
                // @UiThread.
                GlobalScope.launch(AppDispatchers.main()) {
                    showDialog(orderInfo)
                }
            }
        }
    }

    override fun onMessageReceived(pushMessage: PushSourceMessage, needAck: Boolean) {
        // A missing or non-numeric create_time becomes 0L before the expiry check.
        val createTime = pushMessage.data?.create_time?.parseLongOrNull() ?: 0L
        val orderInfo = parseOrderInfo(pushMessage) ?: run {
            Logger2.error(TAG) { "ignore this push message because data body is null." }
            PushProcessor.reqPushItemRead(PushProcessor.buildPushItem(pushMessage, needAck))
            return
        }

        if (OrderUtils.isConfigExpired(createTime)) {
            Logger2.error(TAG) {
                "ignore this complete spx order push because it is expired. " +
                        "createTime = $createTime, currentTime = ${TimeProvider.now()}"
            }
            PushProcessor.reqPushItemRead(PushProcessor.buildPushItem(pushMessage, needAck))
            return
        }

        // The location report runs on its own, whether or not a dialog is shown.
        ImageLoader.launch {
            LocationReporter.report()
        }

        launchShowDialog(
            createTime,
            orderInfo,
            pushMessage.seqId,
            pushMessage.sourceType.type
        )

        // Marked read as soon as the dialog work is launched; the main-thread coroutine may still
        // be running.
        PushProcessor.reqPushItemRead(PushProcessor.buildPushItem(pushMessage, needAck))
    }

    private fun buildContent(orderInfo: OrderCompleteInfo): String {
        // A positive discrepancy selects the ongoing-order text; zero or negative selects the
        // standard completion text.
        return if (calcDiscrepancy(orderInfo) > 0) {
            ResourceUtils.getResString(R.string.complete_order_ongoing_pn_content)
        } else {
            ResourceUtils.getResString(R.string.complete_spx_order_content)
        }
    }

    private fun launchShowDialog(
        createTime: Long,
        orderInfo: OrderCompleteInfo,
        seqId: String?,
        sourceType: Int?
    ) {
        Logger2.info(TAG) { "on receive complete spx order push." }

        // Runs on main because showDialog is @UiThread.
        GlobalScope.launch(AppDispatchers.main()) {
            Logger2.debug(TAG) {
                "order ${orderInfo.deliveryOrder?.deliveryOrderId} completed, remove auto delivery remind if need."
            }
            IxnoTorRemindManager.removeOrderAndClearPopup(
                orderInfo.deliveryOrder?.deliveryOrderId
            )

            OrderStatusSync.onOrderCompleted()

            // When the dialog is shown immediately it is saved with showed = 1, so
            // showCachedDialogs will not show it a second time; otherwise 0 queues it for replay.
            if (AppStateManager.isConditionMet()) {
                Logger2.info(TAG) { "can show complete spx order dialog because condition met." }
                saveOrder(createTime, 1, orderInfo)
                showDialog(orderInfo)
            } else {
                Logger2.info(TAG) {
                    "can't show complete order dialog because condition is not met. "
                }
                saveOrder(createTime, 0, orderInfo)
            }

            showNotification(orderInfo, seqId, sourceType)
        }
    }

    private fun saveOrder(
        createTime: Long,
        showed: Int,
        dialogInfo: OrderCompleteInfo
    ) {
        // The info is stored as Gson JSON so that showCachedDialogs can turn it back into
        // OrderCompleteInfo.
        val dialogModel = OrderCompleteDialogEntity(
            createTime = createTime,
            showed = showed,
            info = Gsons.DEFAULT.toJson(dialogInfo)
        )
        // The insert runs later on the io dispatcher, so the caller returns before the row exists.
        GlobalScope.launch(AppDispatchers.io()) {
            synchronized(this@OrderCompleteProcessor) {
                DatabaseProvider.userDb()?.orderCompleteDialogDao()?.insert(dialogModel)
            }
        }
    }

    private fun parseOrderInfo(message: PushMessage): OrderCompleteInfo? {
        // Returns null when either data or body is null; onMessageReceived treats that as an
        // ignorable push.
        val body = message.data?.body ?: return null
        return JsonUtils.fromJsonElement(Gsons.DEFAULT, body, OrderCompleteInfo::class.java)
    }

    @UiThread
    fun showDialog(orderInfo: OrderCompleteInfo) {
        Logger2.info(TAG) { "real show complete order dialog. " }
        val request = PopRequest(
            name = "OrderCompleteDialog",
            data = orderInfo,
            isAsync = false
        )
        // A failure to show is only logged, and the AppsFlyer check below still runs.
        try {
            ActivityPopStrategy().show(request)
        } catch (e: Exception) {
            Logger2.error(TAG) { "show order dialog failed. msg = ${e.message}" }
        }
        Logger2.debug(TAG) { "hasReportToAppsFlyer ${hasReportToAppsFlyer}" }
        // The preference key uses the driver id read when this instance was created, so the event
        // fires once per driver on this device. The flag is set before logging.
        if (!hasReportToAppsFlyer) {
            hasReportToAppsFlyer = true
            // A missing driverDeliveryOrder or id is reported as an empty string.
            val orderId = orderInfo.driverDeliveryOrder?.id ?: ""
            AppsFlyerHelper.logEvent2(
                "driver_completion_order",
                hashMapOf("orderId" to orderId)
            )
        }
    }

    private fun showNotification(
        orderInfo: OrderCompleteInfo,
        seqId: String?,
        sourceType: Int?
    ) {
        // In the foreground the dialog path covers the user, so only a log line is written.
        if (!ForegroundTracker.isForeground()) {
            Logger2.info(TAG) { "should show notification for complete spx order because it's background." }
            val title = AppUtils.getContext().getString(R.string.complete_spx_order_title)
            val content = buildContent(orderInfo)
            val data = NotificationData<Any?>(
                title,
                content,
                reportInfo = ReportInfo(
                    pushType = sourceType,
                    seqId = seqId,
                    pageName = "complete_order"
                )
            )
            NullUriNotifyHandler.post(data)
        } else {
            Logger2.info(TAG) { "no need to show notification for complete spx order because it's foreground." }
        }
    }
}
