package com.dalveren.foody.push.service

import android.content.Context
import com.dalveren.foody.push.core.IDaemonServiceBindStateListener
import com.dalveren.foody.push.core.ILocationReportCallback
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.core.IPushMonitorListener
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.core.message.PushMessage
import com.google.gson.JsonObject

/**
 * The app process's side of the push channel: binds the push daemon, sends it commands and hands
 * the pushes it relays to the registered listeners.
 */
interface IPushMessageService {

    /** Receives pushes that passed the filter, a sync response as one batch. */
    interface PushMessageBatchListener {
        fun onBatch(pushDetails: List<PushSourceMessage>, isSync: Boolean)
    }

    /** Decides which pushes reach the listeners. */
    interface PushMessageFilter {
        fun filter(pushMessage: List<PushMessage>, sync: Boolean, sourceType: PushSourceType): List<PushMessage>
    }

    fun init(context: Context)

    fun bindService()

    fun unBindService()

    fun terminate()

    fun connect(sessionId: String?)

    fun disconnect()

    fun reconnect(sessionId: String?)

    fun sync(count: Int, channels: Int)

    fun sync(seqId: String, count: Int, channels: Int)

    fun reqPushRead(seqIds: List<PushItem>?)

    fun send(protocolNo: Int, jsonObjectString: String)

    fun send(protocolNo: Int, jsonObject: JsonObject)

    fun sendLocation(locationJson: String, callback: ILocationReportCallback)

    fun sendHistoryLocation(locationJson: String, callback: ILocationReportCallback)

    fun isIPCAvailable(): Boolean

    fun setPushMessageFilter(pushMessageFilter: PushMessageFilter)

    fun addPushMessageListener(listener: PushMessageBatchListener)

    fun removePushMessageListener(listener: PushMessageBatchListener)

    fun addPushConnectionStateListener(listener: IPushConnectionStateListener)

    fun removePushConnectionStateListener(listener: IPushConnectionStateListener)

    fun addPushConnectErrorListener(listener: IPushMonitorListener)

    fun removePushConnectErrorListener(listener: IPushMonitorListener)

    fun addDaemonServiceBindStateListener(listener: IDaemonServiceBindStateListener)

    fun removeDaemonServiceBindStateListener(listener: IDaemonServiceBindStateListener)

    /** A push packet injected for debugging, handled like one relayed by the daemon. */
    fun fenraNixMessage(pushMessage: String)
}
