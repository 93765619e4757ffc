/*
 * Turns order-assignment pushes into assignment protocols and passes them to updateBusiness, and
 * replays stored push records. dispatchPush sends offline pushes and online pushes down separate
 * paths. An offline push whose payload already lists deliveries is used as is. Otherwise its token
 * is exchanged for delivery details on an IO coroutine, and the result is kept only if the same
 * account is still logged in. Stored records are written under the shared lock and later re-parsed
 * to pop up orders that have not expired or to detect repeated pushes.
 */
package order.assignpush

import androidx.annotation.WorkerThread
import com.google.gson.JsonObject
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.order.assiged.model.IAssignOrderInfo
import com.dalveren.foody.driver.order.assiged.model.getOrderStatus
import com.dalveren.foody.driver.order.assiged.model.getSubStatus
import com.dalveren.foody.driver.order.data.MultiAssignmentPushProtocol
import com.dalveren.foody.push.core.message.PushItem
import app.delivery.OrderUtils
import app.login.LoginStateRegistry as LoginRegistry
import app.datetime.AppInfoHelper
import database.DatabaseProvider
import delivery.assignment.DeliveryAssignmentProtocol
import dispatchers.AppDispatchers
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger2
import order.offline.OfflineOrderOutline
import pushdispatch.PushDispatcher
import pushrecord.PushRecord
import pushrecord.PushRecordReader
import time.TimeProvider

object OrderAssignmentPushProcessor : BasePushProcessor() {
    private const val TAG = "OrderAssignmentPushProcessor"

    /**
     * Null when the database holder has no instance. Every DAO call below is then skipped through
     * ?., and isIgnoredPush returns false.
     */
    override val orderDao: PushRecordReader? = DatabaseProvider.DatabaseHolder.db
        ?.orderPushReader()

    @WorkerThread
    override fun cacheAssignOrder(
        receiveTime: Long,
        deliveryId: String,
        orderInfo: IAssignOrderInfo,
    ) {
        // Holding the inherited lock keeps this insert from interleaving with any other code that
        // synchronizes on the same lock. The record starts with handled = 0, meaning it is not yet
        // handled.
        synchronized(lock) {
            orderDao?.insert(
                PushRecord(
                    deliveryId = deliveryId,
                    receivedTime = receiveTime,
                    handled = 0,
                    extraJson = orderInfo.toJson(),
                    status = orderInfo.getOrderStatus(),
                )
            )
        }
    }

    override fun dispatchPush(
        dispatchData: PushDispatcher<IAssignOrderInfo>.DispatchData<JsonObject>,
        pushItem: PushItem?,
    ) {
        val generation = dispatchData.pushInfo
        if (generation.isOffline()) {
            processOfflinePush(dispatchData, pushItem)
        } else {
            processOnlinePush(dispatchData, pushItem)
        }
    }

    fun processOfflinePush(
        dispatchData: PushDispatcher<IAssignOrderInfo>.DispatchData<JsonObject>,
        pushItem: PushItem?,
    ) {
        // An offline payload may already be a full protocol. When it parses and has at least one
        // delivery, it is used directly and the token round trip is skipped.
        val oldOfflineProtocol = parseProtocolFromOffline(dispatchData)
        if (oldOfflineProtocol != null && !oldOfflineProtocol.getDeliveries().isNullOrEmpty()) {
            updateBusiness(dispatchData.withData(oldOfflineProtocol), pushItem)
            Logger2.info(TAG) { "processOfflinePush() >>> available offline pn content, skip token flow" }
            return
        }

        val jsonElement = dispatchData.payload
        // Only reached when the payload has no deliveries or does not parse as a full protocol; it
        // is then read as an outline that carries a token.
        val pushInfo = GsonProvider.def().safelyFromJson<OfflineOrderOutline>(
            jsonElement,
            object : TypeToken<OfflineOrderOutline>() {}.type,
        )

        if (pushInfo == null) {
            Logger2.error(TAG) { "[ignore-push]<offline> parse failed. json: ${jsonElement.toJson()}" }
            pushChannelLog(dispatchData.pushId.toString(), ignoreReason())
            dismissNotification(pushItem)
            return
        }

        val token = pushInfo.token

        if (token.isNullOrBlank()) {
            Logger2.error(TAG) { "[ignore-push]<offline> empty token. json: ${jsonElement.toJson()}" }
            pushChannelLog(dispatchData.pushId.toString(), ignoreReason())
            dismissNotification(pushItem)
            return
        }

        // Captured before the asynchronous fetch so the result can be discarded if the logged-in
        // account changes while the request is running.
        val beforeUID = LoginRegistry.currentAccount().uid

        // Launched in GlobalScope, so the fetch is not cancelled with any screen. updateBusiness
        // therefore runs on the IO dispatcher for this path.
        GlobalScope.launch(AppDispatchers.io()) {
            val details = DeliveryAssignmentProtocol()
                .handleOfflineNotification(token)

            if (details == null) {
                Logger2.error(TAG) { "[ignore-push]<offline> can't get deliveries detail" }
                dismissNotification(pushItem)
                pushChannelLog(dispatchData.pushId.toString(), ignoreReason())
                return@launch
            }

            val afterUID = LoginRegistry.currentAccount().uid
            // A uid of zero or less means no account is logged in, and a different uid means the
            // account was switched. Either way the fetched details are dropped, and only the
            // notification is dismissed.
            if (afterUID <= 0 ||
                afterUID != beforeUID
            ) {
                Logger2.error(TAG) { "[ignore-push]<offline> beforeUID($beforeUID) != afterUID($afterUID)" }
                dismissNotification(pushItem)
                return@launch
            }

            // Stamps the same four fields as parseProtocolFromOffline, so the token path and the
            // direct path hand updateBusiness equally populated protocols.
            val protocol = pushInfo.toAssignmentProtocol(details).apply {
                arrivedTime = TimeProvider.now().toString()
                uniqueKey = AppInfoHelper.generateAppInfoHash(jsonElement.toString()) ?: ""
                pushType = dispatchData.pushInfo.type
                pushSeqId = dispatchData.pushSeqId
            }
            updateBusiness(dispatchData.withData(protocol), pushItem)
        }
    }

    fun processOnlinePush(
        dispatchData: PushDispatcher<IAssignOrderInfo>.DispatchData<JsonObject>,
        pushItem: PushItem?,
    ) {
        // Online pushes use the same parser as the first offline attempt, but here there is no
        // check that deliveries are present.
        val protocol = parseProtocolFromOffline(dispatchData)

        if (protocol == null) {
            Logger2.error(TAG) { "[ignore-push]<online> parse failed. json: ${dispatchData.payload.toJson()}" }
            dismissNotification(pushItem)
            pushChannelLog(dispatchData.pushId.toString(), ignoreReason())
            return
        }

        updateBusiness(dispatchData.withData(protocol), pushItem)
    }

    /**
     * Returns null when the payload does not parse. The uniqueKey is a hash of the raw JSON,
     * falling back to an empty string when hashing yields null, and the arrival time is the
     * current time rather than the push time.
     */
    fun parseProtocolFromOffline(
        dispatchData: PushDispatcher<IAssignOrderInfo>.DispatchData<JsonObject>,
    ): MultiAssignmentPushProtocol? {
        val jsonElement = dispatchData.payload
        return GsonProvider.def().safelyFromJson<MultiAssignmentPushProtocol>(
            jsonElement,
            object : TypeToken<MultiAssignmentPushProtocol>() {}.type,
        )?.apply {
            arrivedTime = TimeProvider.now().toString()
            uniqueKey = AppInfoHelper.generateAppInfoHash(jsonElement.toString()) ?: ""
            pushType = dispatchData.pushInfo.type
            pushSeqId = dispatchData.pushSeqId
        }
    }

    override fun checkAndPopList(pushRecordList: List<PushRecord>?) {
        pushRecordList?.forEach { dbPushInfo ->
            // a record that cannot be parsed is skipped
            val parsedOrder = GsonProvider.def().safelyFromJson<MultiAssignmentPushProtocol>(
                dbPushInfo.extraJson,
                object : TypeToken<MultiAssignmentPushProtocol>() {}.type,
            ) ?: return@forEach

            updateEventLogDataFrom(parsedOrder)

            // Expiry is judged from the stored receivedTime, so an old record is dropped even if
            // it was never shown.
            if (OrderUtils.isOrderExpired(dbPushInfo.receivedTime, parsedOrder)) {
                Logger2.info(TAG) { "[ignore-push] expired, groupId = ${parsedOrder.getGroupId()}" }
                return@forEach
            }

            Logger2.info(TAG) { "[checkAndPopList] show by db.info:\n${parsedOrder.toJson()}" }

            popupUI(parsedOrder)
        }
    }

    /**
     * Only sets the flag on the given objects. This method makes no DAO call, so whether the
     * change is stored depends on the caller.
     */
    override fun markListHandled(pushInfoList: List<PushRecord>?) {
        pushInfoList?.forEach {
            it.handled = 1
        }
    }

    /**
     * True when a stored record exists and either its sub status is 1 or it has not expired. For
     * example, sub status 1 gives true even when expired, while sub status 2 and expired gives
     * false. A missing or unparseable record gives false.
     */
    override fun isIgnoredPush(deliveryId: String): Boolean {
        val dbPushInfo = orderDao?.queryDeliveryId(deliveryId) ?: return false
        val parsedOrder = GsonProvider.def().safelyFromJson<MultiAssignmentPushProtocol>(
            dbPushInfo.extraJson,
            object : TypeToken<MultiAssignmentPushProtocol>() {}.type,
        ) ?: return false
        val subStatus = parsedOrder.getSubStatus()
        if (subStatus == null || subStatus != 1) {
            val expired = OrderUtils.isOrderExpired(dbPushInfo.receivedTime, parsedOrder)
            if (expired) return false
        }
        Logger2.info(TAG) { "[ignore-push] manual taken order repeated." }
        return true
    }
}
