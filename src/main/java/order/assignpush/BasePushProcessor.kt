package order.assignpush

import android.os.Parcelable
import app.delivery.OrderUtils
import app.foreground.ForegroundTracker
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import com.dalveren.foody.driver.order.assiged.model.IAssignOrderInfo
import com.dalveren.foody.driver.order.data.MultiAssignmentPushProtocol
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.service.PushSourceMessage
import com.google.gson.JsonObject
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2
import popstrategy.ActivityPopStrategy
import popup.PopRequest
import pushdispatch.PushDispatcher
import pushrecord.PushRecord
import pushrecord.PushRecordReader
import time.TimeProvider
import vibration.NewOrderVibrateStrategy

/**
 * Base of the processors of order assignment pushes. A push's body is read into the assignment it
 * carries ([dispatchPush]); a repeated or already taken one is ignored and one past its take
 * deadline dropped. The others are stored ([cacheAssignOrder]) and shown as the new-order pop while
 * the app is in the foreground; those that come in the background wait in store and are shown when
 * it comes back ([checkAndPopList]).
 */
abstract class BasePushProcessor : PushMessageProcessor, ForegroundTracker.ForegroundListener {
    protected val lock = Any()

    private val dispatcher = PushDispatcher<IAssignOrderInfo>()

    abstract val orderDao: PushRecordReader?

    abstract fun cacheAssignOrder(receiveTime: Long, deliveryId: String, orderInfo: IAssignOrderInfo)

    abstract fun dispatchPush(dispatchData: PushDispatcher<IAssignOrderInfo>.DispatchData<JsonObject>, pushItem: PushItem?)

    abstract fun checkAndPopList(pushRecordList: List<PushRecord>?)

    abstract fun markListHandled(pushInfoList: List<PushRecord>?)

    abstract fun isIgnoredPush(deliveryId: String): Boolean

    init {
        ForegroundTracker.registerListener(this)
    }

    override fun onMessageReceived(pushMessage: PushSourceMessage, needAck: Boolean) {
        val pushItem = PushProcessor.buildPushItem(pushMessage, true)
        val body = pushMessage.data?.body
        if (body == null) {
            pushChannelLog(pushMessage.seqId.toString(), ignoreReason())
            dismissNotification(pushItem)
            return
        }
        val data = dispatcher.DispatchData(
            PushDispatcher.PushInfo(pushMessage.sourceType), body, pushMessage.seqId, pushMessage.seqId
        )
        dispatchPush(data, pushItem)
    }

    /** Ignores, drops, or stores and shows the assignment a push carries. */
    protected fun updateBusiness(dispatchData: PushDispatcher<IAssignOrderInfo>.DispatchData<IAssignOrderInfo>, pushItem: PushItem?) {
        val order = dispatchData.payload
        val deliveryId = order.orderId ?: dispatchData.pushSeqId.orEmpty()
        if (isIgnoredPush(deliveryId)) {
            pushChannelLog(dispatchData.pushId.toString(), ignoreReason())
            dismissNotification(pushItem)
            return
        }
        val receiveTime = TimeProvider.getCurrentSteadyTime()
        if (OrderUtils.isOrderExpired(receiveTime, order)) {
            Logger2.info(TAG) { "[ignore-push] expired on arrival, id = $deliveryId" }
            pushChannelLog(dispatchData.pushId.toString(), "expired")
            dismissNotification(pushItem)
            return
        }
        cacheAssignOrder(receiveTime, deliveryId, order)
        updateEventLogDataFrom(order)
        PushProcessor.reqPushItemRead(pushItem)
        if (ForegroundTracker.isForeground) {
            popupUI(order)
            synchronized(lock) { orderDao?.queryDeliveryId(deliveryId) }?.let { record ->
                markListHandled(listOf(record))
                synchronized(lock) { orderDao?.update(listOf(record)) }
            }
        }
    }

    /** Shows the new-order pop of an assignment: auto-accepted or to accept, by its kind of order. */
    protected fun popupUI(order: IAssignOrderInfo) {
        val protocol = order as? MultiAssignmentPushProtocol ?: return
        val data: Parcelable = protocol.orderDetail
        val popKey = if (protocol.autoTakeEnabled == 1) POP_AUTO_ACCEPT else POP_ASSIGN
        NewOrderVibrateStrategy.vibrate()
        ActivityPopStrategy().dispatch(PopRequest(popKey, data, protocol.orderId, false, true))
    }

    /** Notes the assignment now being handled in the log, for the push's later events. */
    protected fun updateEventLogDataFrom(order: IAssignOrderInfo) {
        Logger2.info(TAG) { "[assignment] id=${order.orderId} type=${order.orderType} source=${order.source}" }
    }

    protected fun ignoreReason(): String = "ignored"

    protected fun pushChannelLog(pushId: String, reason: String) {
        Logger2.info(TAG) { "[push-channel] $pushId: $reason" }
    }

    /** Reports the push as handled, so it is not offered again. */
    protected fun dismissNotification(pushItem: PushItem?) {
        PushProcessor.reqPushItemRead(pushItem)
    }

    /** The records are read and written off the main thread, where the app comes to the foreground. */
    override fun onForeground() {
        GlobalScope.launch(AppDispatchers.io()) {
            val records = synchronized(lock) { orderDao?.queryUnhandled() } ?: return@launch
            checkAndPopList(records)
            markListHandled(records)
            synchronized(lock) { orderDao?.update(records) }
        }
    }

    override fun onBackground() = Unit

    private companion object {
        const val TAG = "BasePushProcessor"
        const val POP_ASSIGN = "AssignOrderDialog"
        const val POP_AUTO_ACCEPT = "AutoAcceptOrderDialog"
    }
}
