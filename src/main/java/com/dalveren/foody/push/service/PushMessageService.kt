/*
 * Connects the app process to a push daemon service over Android Messenger IPC and fans push data
 * out to registered listeners. bindService starts and binds the daemon. A watchdog posted on the
 * main-thread handler rebinds if no binder arrives in time, and a relaunch task rebinds after an
 * unexpected disconnect. Once connected, mMessenger carries outgoing commands, and
 * mClientMessenger's handler receives replies, which become listener callbacks. Push packets from
 * the daemon, and offline push payloads, are parsed on the AppDispatchers.io() dispatcher,
 * filtered, and delivered as PushSourceMessage batches. Location reports are matched to their
 * callbacks through a request id held in locationReportCallbacks.
 */
package com.dalveren.foody.push.service

import android.app.ForegroundServiceStartNotAllowedException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.spear.SpearImpl
import com.dalveren.foody.fcm.IOfflinePushManager
import com.dalveren.foody.push.core.IDaemonServiceBindStateListener
import com.dalveren.foody.push.core.ILocationReportCallback
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.core.IPushMonitorListener
import com.dalveren.foody.push.core.message.PushDataSection
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.core.message.PushMessage
import com.dalveren.foody.push.core.message.PushSyncResponse
import report.ErrorReporter as CrashReporter
import com.google.gson.reflect.TypeToken
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger2
import json.JsonConverter
import json.JsonHelper
import json.JsonUtils
import dispatchers.AppDispatchers
import app.foreground.ForegroundTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pushmessage.PushMessageCmdNames
import push.message.PushMessageFactory
import service.ServiceLocator

/**
 * Service implementation that owns the daemon binding and all listener lists. It also receives
 * offline push messages and foreground/background changes, because init registers it with the
 * offline push manager and with ForegroundTracker, so init must run before binding or starting the
 * service does anything.
 */
@SpearImpl
class PushMessageService : IPushMessageService, IOfflinePushManager.OfflinePushListener,
    ForegroundTracker.ForegroundListener {

    companion object {
        private const val TAG = "Push#PushMessageService"
        /**
         * Delay in milliseconds before the bind watchdog checks whether a binder arrived: 10 *
         * 1000 = 10,000 ms.
         */
        private const val CHECK_INTERNAL = 10 * 1000L

        /**
         * Delay in milliseconds before rebinding after the daemon disconnects unexpectedly.
         */
        private const val RELAUNCH_INTERNAL = 1000L

        /**
         * Key in the offline push data map whose value holds the JSON for one PushDataSection.
         */
        private const val KEY_FCM_MESSAGE = "msg"
    }

    /**
     * Set when starting the foreground service was refused, so the next onForeground can try once
     * more; compareAndSet there clears it, so each refusal causes at most one retry.
     */
    private val mReStartServiceFlag = AtomicBoolean(false)
    /**
     * Listener lists are concurrent queues because notifications can run on a background coroutine
     * while callers add or remove listeners on other threads.
     */
    private val stateListenerList = ConcurrentLinkedQueue<IPushConnectionStateListener>()
    private val bindStateListenerList = ConcurrentLinkedQueue<IDaemonServiceBindStateListener>()
    private val connectErrorListenerList = ConcurrentLinkedQueue<IPushMonitorListener>()
    private val pushMessageListenerList =
        ConcurrentLinkedQueue<IPushMessageService.PushMessageBatchListener>()
    /**
     * Applied to every push batch before delivery; setPushMessageFilter replaces it without
     * synchronization.
     */
    private var pushMessageFilter: IPushMessageService.PushMessageFilter = PassThroughPushMessageService()
    /**
     * Pending location reports keyed by request id; each entry is removed on its reply or when
     * sending fails, so a callback fires at most once through these paths.
     */
    private val locationReportCallbacks = ConcurrentHashMap<String, ILocationReportCallback>()
    private var mContext: Context? = null
    private var mServiceConnection: ServiceConnection? = null
    private var mWatchDog: Runnable? = null
    /**
     * Messenger for the daemon's binder; non-null only between onServiceConnected and either
     * disconnect or unBindService, and it doubles as the "already bound" flag for bindService.
     */
    private var mMessenger: Messenger? = null
    /**
     * Receives replies from the daemon; assigned in the init block and attached as replyTo after
     * binding.
     */
    private val mClientMessenger: Messenger
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Kept as one instance so that removeCallbacks in clearDelayedTask can cancel a pending
     * relaunch.
     */
    private var mRelaunchPushService = Runnable { bindService() }

    /**
     * Cancels both the bind watchdog and any pending relaunch, so a stale timer cannot rebind
     * after a connection succeeded or the service was unbound.
     */
    private fun clearDelayedTask() {
        Logger2.d(TAG) { "[clearDelayedTask]" }
        mWatchDog?.let {
            mHandler.removeCallbacks(it)
        }
        mHandler.removeCallbacks(mRelaunchPushService)
    }

    private fun filterAndNotifyPushMessage(
        dataList: List<PushMessage>,
        isBatch: Boolean,
        sourceType: PushSourceType
    ) {
        // The filter runs first, then messages missing a channel or a body are dropped. For
        // example, three messages where one has a null body yield two reported items, each wrapped
        // with the given source type.
        val filteredDataList = pushMessageFilter.filter(dataList, isBatch, sourceType)
            .filter { it.data?.channel != null && it.data?.body != null }
        val listToReport = filteredDataList.map { PushSourceMessage.Factory.create(it, sourceType) }
        notifyPushMessage(listToReport, isBatch)
    }

    private fun notifyMonitorConnectError(errCode: Int?, errMsg: String?) {
        connectErrorListenerList.forEach { it.onMonitorConnectError(errCode, errMsg) }
    }

    private fun notifyMonitorConnected() {
        connectErrorListenerList.forEach { it.onMonitorConnected() }
    }

    private fun notifyMonitorDisconnect(code: Int?, reason: String?) {
        connectErrorListenerList.forEach { it.onMonitorDisconnected(code, reason) }
    }

    private fun notifyPushConnectionState(state: Int) {
        stateListenerList.forEach { it.onPushConnectionStateChanged(state) }
    }

    private fun notifyPushMessage(
        dataList: List<PushSourceMessage>,
        isBatch: Boolean
    ) {
        pushMessageListenerList.forEach { it.onBatch(dataList, isBatch) }
    }

    private fun notifyServiceBindState(bind: Boolean) {
        bindStateListenerList.forEach {
            it.onDaemonServiceBindStateChanged(bind)
        }
    }

    /**
     * After binding, sends the cache query with replyTo set to mClientMessenger, which gives the
     * daemon a Messenger it can answer on.
     */
    private fun processBindSuccess() {
        if (mMessenger != null) {
            PushMessageFactory.createQueryCacheMessage().let {
                it.replyTo = mClientMessenger
                safeSendRemoteMessage(it)
            }
        }
    }

    /**
     * Completes a location report from a daemon reply. A reply without a request id is ignored. A
     * reply whose id is unknown, such as a second reply for the same id, only logs a warning,
     * because the first reply already removed the callback.
     */
    private fun processLocationResult(reply: Message) {
        val data = reply.data ?: return
        val requestId = data.getString("param_location_request_id")
        if (requestId.isNullOrEmpty()) {
            Logger2.w(TAG) {
                "[processLocationResult] requestId is null or empty"
            }
            return
        }
        // Bundle.getInt returns 0 when the key is missing.
        val code = data.getInt("param_location_result_code")
        val msg = data.getString("param_location_result_msg")
        Logger2.d(TAG) {
            "[processLocationResult] requestId=$requestId code=$code msg=$msg"
        }
        val callback = locationReportCallbacks.remove(requestId)
        if (callback != null) {
            callback.onResult(code, msg)
        } else {
            Logger2.w(TAG) {
                "[processLocationResult] callback not found for requestId=$requestId"
            }
        }
    }

    /**
     * Parses one raw push packet by its integer type. Type 1 is a single PushMessage delivered as
     * a non-batch. Type 3 is a PushSyncResponse whose data list is delivered as a batch. Both are
     * tagged as the online source. Parse or delivery failures are logged and reported instead of
     * thrown.
     */
    private fun processPushPacket(data: String) {
        try {
            val jo = JsonConverter.parse(data)
            when (val packetType = JsonHelper.getInt(jo, "type")) {
                1 -> {
                    Logger2.i(TAG) {
                        "[processPushPacket] push message"
                    }
                    val temp = JsonUtils.fromJson(
                        Gsons.DEFAULT,
                        jo,
                        object : TypeToken<PushMessage?>() {}.type
                    ) as PushMessage?
                    if (temp != null) {
                        filterAndNotifyPushMessage(listOf(temp), false, PushSourceType.FoodyOnline)
                    }
                }

                3 -> {
                    Logger2.i(TAG) {
                        "[processPushPacket] response message"
                    }
                    val temp = JsonUtils.fromJson(
                        Gsons.DEFAULT,
                        jo,
                        object : TypeToken<PushSyncResponse?>() {}.type
                    ) as PushSyncResponse?
                    val data = temp?.data
                    if (data != null) {
                        filterAndNotifyPushMessage(data, true, PushSourceType.FoodyOnline)
                    }
                }

                else -> Logger2.d(TAG) { "[processPushPacket] unknown type: $packetType" }
            }
        } catch (e: Exception) {
            Logger2.e(TAG) { "[processPushPacket] ${e.message}" }
            CrashReporter.report(e)
        }
    }

    /**
     * Fire-and-forget send: does nothing while unbound and only logs a RemoteException, so callers
     * learn nothing about failure; sendRemoteMessage is used where the caller needs to know.
     */
    private fun safeSendRemoteMessage(msg: Message) {
        try {
            mMessenger?.send(msg)
        } catch (e: RemoteException) {
            Logger2.e(TAG) { "[safeSendRemoteMessage] ${e.message}" }
        }
    }

    /**
     * Starts the daemon as a foreground service on API 26 and later, and as a plain service below
     * that. On API 31 and later the platform may refuse a foreground start while the app is in the
     * background, so the refusal is caught and recorded for a retry in onForeground.
     */
    private fun safelyStartService() {
        Logger2.d(TAG) { "safelyStartService" }
        mReStartServiceFlag.set(false)
        mContext?.let { context ->
            val intent = Intent(context, PushMessageDaemonService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                try {
                    context.startForegroundService(intent)
                } catch (e: ForegroundServiceStartNotAllowedException) {
                    mReStartServiceFlag.set(true)
                    Logger2.e(TAG) { "start foreground service error. ${e.message}" }
                    CrashReporter.report(e)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    private fun safelyStopService(context: Context, intent: Intent) {
        try {
            context.stopService(intent)
        } catch (e: Exception) {
            Logger2.e(TAG) { "[safelyStopService] ${e.message}" }
        }
    }

    /**
     * Wraps the send in a Result, so both the unbound case (IllegalStateException) and IPC errors
     * come back as failures.
     */
    private fun sendRemoteMessage(msg: Message): Result<Unit> {
        return runCatching {
            val messenger = mMessenger ?: throw IllegalStateException("Messenger is not connected")
            messenger.send(msg)
        }
    }

    /**
     * Stops both the daemon service and the stub service and clears any pending restart request so
     * onForeground will not start the daemon again.
     */
    private fun stopService() {
        Logger2.i(TAG) {
            "[stopService]"
        }
        mReStartServiceFlag.set(false)
        mContext?.let { context ->
            val intent = Intent(context, PushMessageDaemonService::class.java)
            safelyStopService(context, intent)
            val stubServiceIntent = Intent(context, PushStubService::class.java)
            safelyStopService(context, stubServiceIntent)
        }
    }

    override fun addDaemonServiceBindStateListener(listener: IDaemonServiceBindStateListener) {
        if (bindStateListenerList.contains(listener)) return
        bindStateListenerList.add(listener)
    }

    override fun addPushConnectErrorListener(listener: IPushMonitorListener) {
        if (!connectErrorListenerList.contains(listener)) {
            connectErrorListenerList.add(listener)
        }
    }

    override fun addPushConnectionStateListener(listener: IPushConnectionStateListener) {
        if (stateListenerList.contains(listener)) return
        stateListenerList.add(listener)
        // Asks the daemon for the current connection state so the new listener gets a value; the
        // answer arrives as COMMAND_GET_CONNECTION_STATE_RESPONSE and goes to every state
        // listener. Nothing is sent while unbound.
        safeSendRemoteMessage(
            PushMessageFactory.createConnectionStateRequest()
        )
    }

    override fun addPushMessageListener(listener: IPushMessageService.PushMessageBatchListener) {
        if (pushMessageListenerList.contains(listener)) return
        pushMessageListenerList.add(listener)
    }

    /**
     * Returns early while a Messenger exists; otherwise starts the service, binds with
     * BIND_AUTO_CREATE, and arms a watchdog.
     */
    override fun bindService() {
        if (mMessenger != null) {
            Logger2.d(TAG) { "[bindService] already bound" }
            return
        }
        Logger2.d(TAG) { "[bindService]" }
        // 如果上次启动的时候服务没有启动起来，就需要取消之前设置的任务
        clearDelayedTask()
        // Nothing happens before init has stored a context.
        mContext?.let { context ->
            val pushServiceIntent = Intent(context, PushMessageDaemonService::class.java).apply {
                // Runs inside apply, so the service is started before bindService is called.
                safelyStartService()
            }
            mServiceConnection?.let {
                context.bindService(pushServiceIntent, it, Context.BIND_AUTO_CREATE)
            }
            // 这里需要增加一个延时操作, 在一定时间内保证服务启动起来, 否则重启服务进程
            mWatchDog = Runnable {
                // Fires CHECK_INTERNAL after binding began. If no binder arrived by then (for
                // example, bind at 0 ms with no connection at 10,000 ms), it stops the daemon and
                // calls bindService again, which clears this task and arms a new watchdog,
                // repeating until a connection succeeds.
                if (mMessenger == null) {
                    mContext?.let { c ->
                        c.stopService(pushServiceIntent)
                        bindService()
                    }
                }
            }.also {
                mHandler.postDelayed(it, CHECK_INTERNAL)
            }
        }
    }

    /**
     * Sends a connect command carrying the session id; it is dropped silently while unbound.
     */
    override fun connect(sessionId: String?) {
        val msg = PushMessageFactory.createUrlMessage(EnumPushMessageCmd.COMMAND_CONNECT.value, sessionId)
        safeSendRemoteMessage(msg)
    }

    override fun disconnect() {
        safeSendRemoteMessage(PushMessageFactory.createUrlMessage(EnumPushMessageCmd.COMMAND_DISCONNECT.value))
    }

    /**
     * Must run first: it provides the context used to start and bind, creates the connection
     * object, and registers for offline push and foreground callbacks.
     */
    override fun init(context: Context) {
        Logger2.d(TAG) { "[init]" }
        mContext = context
        mServiceConnection = PushServiceConnection()
        ServiceLocator.get(IOfflinePushManager::class.java)?.apply {
            addMessageListener(this@PushMessageService)
        }
        ForegroundTracker.registerListener(this)
    }

    /**
     * Tells the daemon the app state: 0 here and 1 in onForeground.
     */
    override fun onBackground() { // send app state to daemon service
        safeSendRemoteMessage(PushMessageFactory.createAppStateMessage(0))
    }

    override fun onForeground() { // send app state to daemon service
        // Retries a foreground start that was refused earlier, now that the app is visible.
        if (mReStartServiceFlag.compareAndSet(true, false)) {
            Logger2.i(TAG) { "[onForeground] restart service" }
            safelyStartService()
        }
        safeSendRemoteMessage(PushMessageFactory.createAppStateMessage(1))
    }

    /**
     * Handles an offline push payload. The map must contain a non-empty value under "msg". Parsing
     * runs on the IO dispatcher, and failures are only logged.
     */
    override fun onMessage(data: Map<String, String>) {
        if (!data.containsKey(KEY_FCM_MESSAGE)) {
            Logger2.i(TAG) { "[onMessage] no msg key" }
            return
        }
        val messageStr = data[KEY_FCM_MESSAGE]
        if (messageStr.isNullOrEmpty()) {
            Logger2.i(TAG) { "[onMessage] msg is empty" }
            return
        }

        GlobalScope.launch(AppDispatchers.io()) {
            try {
                Logger2.i(TAG) { "[onMessage]" }
                val pushDataSection = Gsons.DEFAULT.fromJson(messageStr, PushDataSection::class.java)
                val pushMessage = PushMessage(pushDataSection)
                // Marked with type 1, the same value processPushPacket uses for a single push
                // message.
                pushMessage.type = 1

                filterAndNotifyPushMessage(listOf(pushMessage), false, PushSourceType.FoodyOffline)
            } catch (e: Exception) {
                Logger2.e(TAG) { "[onMessage] ${e.message}" }
            }
        }
    }

    override fun onNewToken(token: String) {}
    override fun reconnect(sessionId: String?) {
        val msg = PushMessageFactory.createUrlMessage(EnumPushMessageCmd.COMMAND_RECONNECT.value, sessionId)
        safeSendRemoteMessage(msg)
    }

    /**
     * Acknowledges read messages to the daemon; a null or empty list sends nothing.
     */
    override fun reqPushRead(seqIds: List<PushItem>?) {
        if (seqIds.isNullOrEmpty()) {
            Logger2.w(TAG) {
                "[reqPushRead] seqIds is null or empty"
            }
            return
        }
        Logger2.i(TAG) {
            "[reqPushRead] ${seqIds.joinToString { it.seq_id }}"
        }
        safeSendRemoteMessage(PushMessageFactory.createPushReadMessage(seqIds))
    }

    override fun send(protocolNo: Int, jsonObjectString: String) {
        safeSendRemoteMessage(
            PushMessageFactory.createClientUploadMessage(protocolNo, jsonObjectString)
        )
    }

    /**
     * Registers the callback under a fresh UUID before sending, so a fast reply can find it. If
     * the send fails, the entry is removed and the callback gets code -5 at once.
     */
    override fun sendHistoryLocation(locationJson: String, callback: ILocationReportCallback) {
        val requestId = UUID.randomUUID().toString()
        Logger2.d(TAG) {
            "[sendHistoryLocation] requestId=$requestId"
        }
        locationReportCallbacks[requestId] = callback
        val result = sendRemoteMessage(
            PushMessageFactory.createSendHistoryLocation(requestId, locationJson)
        )
        if (result.isFailure) {
            locationReportCallbacks.remove(requestId)
            Logger2.e(TAG) {
                "[sendHistoryLocation] send failed: ${result.exceptionOrNull()?.message}"
            }
            callback.onResult(
                -5,
                "IPC send failed: ${result.exceptionOrNull()?.message}"
            )
        }
    }

    /**
     * Same request-id flow as sendHistoryLocation, using the live-location message.
     */
    override fun sendLocation(locationJson: String, callback: ILocationReportCallback) {
        val requestId = UUID.randomUUID().toString()
        Logger2.d(TAG) {
            "[sendLocation] requestId=$requestId"
        }
        locationReportCallbacks[requestId] = callback
        val result = sendRemoteMessage(
            PushMessageFactory.createSendLocation(requestId, locationJson)
        )
        if (result.isFailure) {
            locationReportCallbacks.remove(requestId)
            Logger2.e(TAG) {
                "[sendLocation] send failed: ${result.exceptionOrNull()?.message}"
            }
            callback.onResult(
                -5,
                "IPC send failed: ${result.exceptionOrNull()?.message}"
            )
        }
    }

    /**
     * Sync without a starting sequence id, passed as an empty string.
     */
    override fun sync(count: Int, channels: Int) {
        sync("", count, channels)
    }

    override fun terminate() {
        unBindService()
        // 退出的时候，需要停止后台服务
        stopService()
    }

    /**
     * Unbinding when not bound throws IllegalArgumentException, which is only logged. Clearing
     * mMessenger lets a later bindService proceed, and clearing delayed tasks stops the watchdog
     * or relaunch from rebinding.
     */
    override fun unBindService() {
        Logger2.i(TAG) {
            "[unBindService]"
        }
        mServiceConnection?.let { connection ->
            mContext?.let { context ->
                try {
                    context.unbindService(connection)
                } catch (e: IllegalArgumentException) {
                    Logger2.e(TAG) { "[unBindService] ${e.message}" }
                }
            }
        }
        mMessenger = null
        clearDelayedTask()
    }

    override fun send(protocolNo: Int, jsonObject: JsonObject) {
        val data = Gsons.DEFAULT.toJson(jsonObject)
        safeSendRemoteMessage(
            PushMessageFactory.createClientUploadMessage(protocolNo, data)
        )
    }

    override fun sync(seqId: String, count: Int, channels: Int) {
        Logger2.d(TAG) {
            "[sync] seqId=$seqId channel=$count count=$channels"
        }
        safeSendRemoteMessage(
            PushMessageFactory.createSyncRequestMessage(seqId, count, channels)
        )
    }

    /**
     * True only while a daemon binder is held.
     */
    override fun isIPCAvailable(): Boolean {
        return mMessenger != null
    }

    override fun setPushMessageFilter(pushMessageFilter: IPushMessageService.PushMessageFilter) {
        this.pushMessageFilter = pushMessageFilter
    }

    override fun removeDaemonServiceBindStateListener(listener: IDaemonServiceBindStateListener) {
        bindStateListenerList.remove(listener)
    }

    override fun removePushConnectErrorListener(listener: IPushMonitorListener) {
        connectErrorListenerList.remove(listener)
    }

    override fun removePushConnectionStateListener(listener: IPushConnectionStateListener) {
        stateListenerList.remove(listener)
    }

    override fun removePushMessageListener(listener: IPushMessageService.PushMessageBatchListener) {
        pushMessageListenerList.remove(listener)
    }

    /**
     * Tracks the daemon binding: connecting enables IPC, and an unexpected disconnect schedules a
     * rebind.
     */
    inner class PushServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Logger2.i(TAG) { "[onServiceConnected]" }
            // 绑定成功之后，需要清除之前设置过的延时任务
            clearDelayedTask()
            // The watchdog was already cancelled, so it cannot stop the daemon now that a binder
            // arrived.
            mMessenger = Messenger(service)
            processBindSuccess()
            notifyServiceBindState(true)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger2.i(TAG) { "[onServiceDisconnected]" }
            mMessenger = null
            notifyServiceBindState(false)
            clearDelayedTask()
            // Rebinds after RELAUNCH_INTERNAL, 1000 ms; clearDelayedTask first makes sure only one
            // relaunch is queued.
            mHandler.postDelayed(mRelaunchPushService, RELAUNCH_INTERNAL)
        }
    }

    /**
     * Processes the packet string on the IO dispatcher, the same way packets arriving over IPC are
     * handled.
     */
    override fun fenraNixMessage(pushMessage: String) {
        GlobalScope.launch(AppDispatchers.io()) {
            processPushPacket(pushMessage)
        }
    }

    init {
        // Handler on the main looper that dispatches daemon replies by msg.what. Push packets are
        // parsed off the main thread. The other commands notify listeners right here on the main
        // thread.
        mClientMessenger = Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                val command = msg.what
                Logger2.d(TAG) { "[handleMessage] ${PushMessageCmdNames.nameOf(command)}" }
                if (command == EnumPushMessageCmd.COMMAND_PUSH_PACKET.value) {
                    val data = msg.data
                    if (data == null) {
                        Logger2.w(TAG) { "[handleMessage] data is null" }
                        return
                    }
                    // An empty or missing packet string is dropped before any parsing happens.
                    val pushStr = data.getString("param_push_packet_content", "")
                    if (pushStr.isNullOrEmpty()) {
                        Logger2.w(TAG) { "[handleMessage] push packet is empty" }
                        return
                    }
                    GlobalScope.launch(AppDispatchers.io()) {
                        processPushPacket(pushStr)
                    }
                } else if (command == EnumPushMessageCmd.COMMAND_GET_CONNECTION_STATE_RESPONSE.value) {
                    // The daemon puts the connection state in arg1.
                    notifyPushConnectionState(msg.arg1)
                } else if (command == EnumPushMessageCmd.COMMAND_MONITOR_CONNECTED.value) {
                    notifyMonitorConnected()
                } else if (command == EnumPushMessageCmd.COMMAND_MONITOR_CONNECT_ERROR.value) {
                    // Message.getData creates an empty Bundle when none is attached, so a missing
                    // code reads as 0 and a missing message as null.
                    val errCode = msg.data.getInt("param_push_connect_err_code")
                    val errMsg = msg.data.getString("param_push_connect_err_msg")
                    notifyMonitorConnectError(errCode, errMsg)
                } else if (command == EnumPushMessageCmd.COMMAND_MONITOR_DISCONNECT.value) {
                    val errCode = msg.data.getInt("param_push_connect_err_code")
                    val errMsg = msg.data.getString("param_push_connect_err_msg")
                    notifyMonitorDisconnect(errCode, errMsg)
                } else if (command == EnumPushMessageCmd.COMMAND_LOCATION_RESULT.value) {
                    // Passes the whole Message along; processLocationResult returns without action
                    // when it has no data bundle.
                    processLocationResult(msg)
                }
            }
        })
    }
}
