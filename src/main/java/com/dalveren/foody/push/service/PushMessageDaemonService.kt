/*
 * Connects an online push manager to a client process through a Messenger, and keeps itself
 * running with a foreground notification. Client commands arrive as Message objects on a
 * main-looper Handler, which dispatches on `what` to methods that call the push manager. Events go
 * back through `clientMessenger`: push packets, connection state, monitor events and location
 * results. Only the query command sets that messenger and `onUnbind` clears it. Push messages that
 * arrive while it is null wait in `pendingMessages` until the next query drains them. If Android
 * S+ refuses the foreground start, a later app-state command with value 1 retries it.
 */
package com.dalveren.foody.push.service

import android.app.ForegroundServiceStartNotAllowedException
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException

import androidx.annotation.MainThread
import androidx.core.app.NotificationCompat

import app.foreground.AppContextHolder

import com.google.gson.JsonSyntaxException

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.push.core.ILocationReportCallback
import com.dalveren.foody.push.core.IOnlinePushManager
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.core.IPushMessageListener
import com.dalveren.foody.push.core.IPushMonitorListener
import com.dalveren.foody.push.core.message.PushItem

import report.ErrorReporter

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

import logging.Logger2

import pushmessage.PushMessageCommandNames
import push.message.PushMessageFactory

import service.ServiceLocator

private const val OnBindLog = "[onBind]"

private const val OnCreateLog = "[onCreate]"

private const val OnDestroyLog = "[onDestroy]"

private const val OnRebindLog = "[onRebind]"

private const val OnStartCommandLog = "[onStartCommand]"

private const val OnUnbindLog = "[onUnbind]"

private const val MessageCachedLog = "[onPushMessageReceived] message has been cached"

private const val ForegroundRestoreLog = "restore foreground after enter foreground"

private const val EmptyPushReadLog = "[processPushReadCommand] Error: push read param is empty"

private const val EmptyPushReadListLog = "[processPushReadCommand] Error: push read list is empty"

private fun ReceivedMessageLog(message: String): String {
    return "[onPushMessageReceived] message = $message"
}

/**
 * Gives the same text as PushReadDebugLog; the caller picks one by log level, depending on whether
 * the app is in the foreground.
 */
private fun PushReadSuccessLog(
    pushItems: List<PushItem>,
    result: Boolean?,
): String {
    return "[processPushReadCommand] pushItems=$pushItems result=$result"
}

private fun PushReadDebugLog(
    pushItems: List<PushItem>,
    result: Boolean?,
): String {
    return "[processPushReadCommand] pushItems=$pushItems result=$result"
}

internal class PushMessageDaemonService : Service(),
    IPushMessageListener,
    IPushConnectionStateListener,
    IPushMonitorListener {
    /**
     * Created in onCreate, which Android runs before onBind reads its binder.
     */
    private lateinit var mServiceMessenger: Messenger

    /**
     * Reply channel taken from the query command's replyTo and cleared in onUnbind; while it is
     * null, outgoing messages are skipped and push messages are queued.
     */
    @Volatile private var clientMessenger: Messenger? = null

    /**
     * Set only when startForeground throws ForegroundServiceStartNotAllowedException on S+, and
     * reset at the start of each startForegroundNotification call.
     */
    private var foregroundStartDenied: Boolean = false

    /**
     * Holds push message strings in arrival order until a client sends the query command.
     */
    private val pendingMessages: Queue<String> = ConcurrentLinkedQueue()

    /**
     * Looked up once when the service is constructed; if it is null, most commands do nothing.
     */
    private val onlinePushManager: IOnlinePushManager? =
        ServiceLocator.get(IOnlinePushManager::class.java)

    /**
     * Bound to the main looper, so every client command runs one at a time on the main thread;
     * unknown `what` values are ignored.
     */
    private val handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                val cmd = msg.what
                Logger2.debug(Tag) { "[handleMessage] ${PushMessageCommandNames.commandName(cmd)}" }
                when (msg.what) {
                    EnumPushMessageCmd.COMMAND_SYNC_REQUEST_MESSAGE.value -> processSyncCommand(msg)
                    EnumPushMessageCmd.COMMAND_CLIENT_UPLOAD_MESSAGE.value -> processClientUploadCommand(msg)
                    EnumPushMessageCmd.COMMAND_SET_PUSH_SERVICE_NOTIFY.value -> processNotifyCommand(msg)
                    EnumPushMessageCmd.COMMAND_QUERY_CACHE_MESSAGE.value -> processQueryCommand(msg)
                    EnumPushMessageCmd.COMMAND_GET_CONNECTION_STATE_REQUEST.value -> {
                        // With no push manager this returns from handleMessage, and no state reply
                        // is sent.
                        val state = onlinePushManager?.state ?: return
                        onPushConnectionStateChanged(state)
                    }
                    // These three share processConnectCommand, which checks `what` again to choose
                    // the action.
                    EnumPushMessageCmd.COMMAND_RECONNECT.value,
                    EnumPushMessageCmd.COMMAND_CONNECT.value,
                    EnumPushMessageCmd.COMMAND_DISCONNECT.value,
                    -> processConnectCommand(msg)
                    EnumPushMessageCmd.COMMAND_PUSH_READ.value -> processPushReadCommand(msg)
                    EnumPushMessageCmd.COMMAND_APP_STATE_CHANGED.value -> onAppStateChanged(msg)
                    EnumPushMessageCmd.COMMAND_SEND_LOCATION.value -> processSendLocationCommand(msg, false)
                    EnumPushMessageCmd.COMMAND_SEND_HISTORY_LOCATION.value -> processSendLocationCommand(msg, true)
                }
            }
        }

    @MainThread
    private fun onAppStateChanged(message: Message) {
        // A missing key reads as 0, which never triggers the foreground restore.
        val appState = message.data?.getInt(KeyAppState) ?: return
        Logger2.debug(Tag) { "receive app state changed message from main process. appState=$appState" }
        // Only appState 1, and only after a denied foreground start, retries it; other values are
        // just logged.
        if (appState == 1 && foregroundStartDenied) {
            Logger2.info(Tag) { ForegroundRestoreLog }
            startForegroundNotification()
        }
    }

    private fun processConnectCommand(message: Message) {
        // The URL is applied before connect, disconnect or reconnect runs; with no URL in the
        // bundle, the manager keeps its current one.
        val connectUrl = message.data.getString(KeyUrl)
        connectUrl?.let { onlinePushManager?.url = it }
        when (message.what) {
            EnumPushMessageCmd.COMMAND_CONNECT.value -> onlinePushManager?.connect()
            EnumPushMessageCmd.COMMAND_DISCONNECT.value -> onlinePushManager?.disconnect()
            EnumPushMessageCmd.COMMAND_RECONNECT.value -> onlinePushManager?.reconnect()
        }
    }

    /**
     * arg1 carries the small-icon resource id; a missing title or content becomes an empty string.
     */
    private fun processNotifyCommand(message: Message) {
        showForegroundNotification(
            message.arg1,
            message.data?.getString(KeyNotifyTitle).orEmpty(),
            message.data?.getString(KeyNotifyContent).orEmpty(),
        )
    }

    private fun processPushReadCommand(message: Message) {
        val pushReadParam =
            message.data?.getString(
                KeyPushReadItems,
            )
        if (pushReadParam.isNullOrBlank()) {
            Logger2.warn(Tag) { EmptyPushReadLog }
            return
        }
        // A parse failure logs and ends the command; input that parses to null falls through to
        // the empty check below.
        val pushReadList: List<PushItem>? =
            try {
                Gsons.newGson().fromJson(pushReadParam, object : TypeToken<List<PushItem>>() {}.type)
            } catch (e: Exception) {
                Logger2.warn(Tag) { "[processPushReadCommand] error:$e" }
                return
            }

        if (pushReadList.isNullOrEmpty()) {
            Logger2.warn(Tag) { EmptyPushReadListLog }
            return
        }
        // Drops null elements, which Gson can place in the list for JSON nulls.
        val pushItems = pushReadList.filterIsInstance<PushItem>()

        // The result is only logged; nothing is sent back to the client.
        val result = onlinePushManager?.reqPushRead(pushItems)
        if (AppContextHolder.isForeground()) {
            Logger2.debug(Tag) { PushReadSuccessLog(pushItems, result) }
        } else {
            Logger2.info(Tag) { PushReadDebugLog(pushItems, result) }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        Logger2.info(Tag) { OnBindLog }
        // Every client that binds gets the same binder, backed by the single handler.
        return mServiceMessenger.binder
    }

    override fun onCreate() {
        super.onCreate()
        Logger2.info(Tag) { OnCreateLog }
        // Goes foreground first, then creates the messenger, then registers this service as all
        // three push-manager listeners so its events reach the callbacks below.
        startForegroundNotification()
        mServiceMessenger = Messenger(handler)
        onlinePushManager?.pushMessageListener = this
        onlinePushManager?.pushConnectionStateListener = this
        onlinePushManager?.pushMonitorListener = this
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger2.info(Tag) { OnDestroyLog }
        // Each listener is cleared only if it still points to this instance, so a listener that
        // replaced it is left in place. The manager is then disconnected.
        if (onlinePushManager?.pushMessageListener == this) {
            onlinePushManager?.pushMessageListener = null
        }
        if (onlinePushManager?.pushConnectionStateListener == this) {
            onlinePushManager?.pushConnectionStateListener = null
        }
        if (onlinePushManager?.pushMonitorListener == this) {
            onlinePushManager?.pushMonitorListener = null
        }
        onlinePushManager?.disconnect()
    }

    override fun onMonitorConnectError(
        code: Int?,
        message: String?,
    ) {
        // Connect errors and disconnects (below) go through the same factory method and differ
        // only in the command value.
        safeSendRemoteMessage(
            PushMessageFactory.createConnectErrorMessage(
                EnumPushMessageCmd.COMMAND_MONITOR_CONNECT_ERROR,
                code,
                message,
            ),
        )
    }

    override fun onMonitorConnected() {
        // The message carries only its `what` code.
        val monitorMessage = Message.obtain()
        monitorMessage.what = EnumPushMessageCmd.COMMAND_MONITOR_CONNECTED.value
        safeSendRemoteMessage(monitorMessage)
    }

    override fun onMonitorDisconnected(
        code: Int?,
        message: String?,
    ) {
        safeSendRemoteMessage(
            PushMessageFactory.createConnectErrorMessage(
                EnumPushMessageCmd.COMMAND_MONITOR_DISCONNECT,
                code,
                message,
            ),
        )
    }

    override fun onPushConnectionStateChanged(state: Int) {
        // State changes are dropped while no client is attached; the client gets the current state
        // when it sends the query command.
        if (clientMessenger == null) {
            return
        }
        val stateMessage = PushMessageFactory.createConnectionStateResponse(state)
        safeSendRemoteMessage(stateMessage)
    }

    /**
     * With no client, the message is queued and PushStubService is started. If starting fails,
     * this is logged and the message stays queued.
     */
    override fun onPushMessageReceived(message: String) {
        if (clientMessenger == null) {
            Logger2.info(Tag) { MessageCachedLog }
            pendingMessages.offer(message)
            try {
                startService(Intent(this, PushStubService::class.java))
            } catch (e: Exception) {
                Logger2.error(Tag) { "startService exception ${e.message}" }
            }
            return
        }
        Logger2.info(Tag) { ReceivedMessageLog(message) }
        sendPushPacket(message)
    }

    override fun onRebind(intent: Intent?) {
        Logger2.info(Tag) { OnRebindLog }
        super.onRebind(intent)
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        Logger2.info(Tag) { OnStartCommandLog }
        // If the intent carries a Message under the notification key, that custom notification is
        // shown; otherwise the default one is. Either path calls startForeground.
        val message = intent?.getParcelableExtra<Message?>(KeyNotification)
        message?.let { processNotifyCommand(it) } ?: startForegroundNotification()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Logger2.info(Tag) { OnUnbindLog }
        // Returning true makes Android call onRebind on later binds. The client must send the
        // query command again before it gets any replies.
        clientMessenger = null
        return true
    }

    private fun processQueryCommand(message: Message) {
        Logger2.info(Tag) { "[processQueryCommand] sendQueueSize: ${pendingMessages.size}" }
        // The sender of this command becomes the reply channel for every outgoing message.
        clientMessenger = message.replyTo
        if (pendingMessages.size > 0) {
            // Drains the queue oldest first, then reports the current connection state. For
            // example, two cached messages A and B reach the client as A, then B, then the state.
            while (pendingMessages.peek() != null) {
                pendingMessages.poll()?.let { sendPushPacket(it) }
            }
        }
        onlinePushManager?.let {
            onPushConnectionStateChanged(it.state)
        }
    }

    private fun processClientUploadCommand(message: Message) {
        // arg1 is a request id, passed unchanged to the manager with the parsed body.
        val reqId: Int = message.arg1
        val body = message.data?.getString(KeyDataContent, "")
        if (body.isNullOrEmpty()) {
            return
        }
        try {
            // The body must parse as a JSON object; only a syntax error is caught, logged and
            // reported.
            val json = Gsons.newGson().fromJson(body, JsonObject::class.java)
            onlinePushManager?.send(reqId, json)
        } catch (e: JsonSyntaxException) {
            Logger2.debug(Tag) { e.message.toString() }
            ErrorReporter.report(e)
        }
    }

    /**
     * A missing requestId ends the command with no reply, because a result needs that id. Missing
     * JSON replies with code -1, and a missing reporter with code -2.
     */
    private fun processSendLocationCommand(message: Message, isHistory: Boolean) {
        val data = message.data
        if (data == null) {
            Logger2.warn(Tag) { "[processSendLocationCommand] data is null" }
            return
        }
        val requestId = data.getString(KeyLocationRequestId)
        if (requestId.isNullOrEmpty()) {
            Logger2.warn(Tag) { "[processSendLocationCommand] requestId is null or empty" }
            return
        }
        val locationJson = data.getString(KeyLocationJson)
        if (locationJson.isNullOrEmpty()) {
            Logger2.warn(Tag) { "[processSendLocationCommand] locationJson is null or empty" }
            sendLocationResult(requestId, -1, "locationJson is null or empty")
            return
        }
        val locationReporter = onlinePushManager?.locationReporter
        if (locationReporter == null) {
            Logger2.warn(Tag) { "[processSendLocationCommand] locationReporter is null" }
            sendLocationResult(requestId, -2, "locationReporter is null")
            return
        }
        val tag = if (isHistory) "[processSendHistoryLocationCommand]" else "[processSendLocationCommand]"
        Logger2.debug(Tag) { "$tag requestId=$requestId" }
        // The callback may run after the client has unbound; the result is then silently skipped
        // by safeSendRemoteMessage.
        val callback =
            ILocationReportCallback { code, resultMessage ->
                Logger2.debug(Tag) { "$tag callback code=$code message=$resultMessage" }
                sendLocationResult(requestId, code, resultMessage)
            }
        if (isHistory) {
            locationReporter.reportHistoryLocation(locationJson, callback)
        } else {
            locationReporter.reportLocation(locationJson, callback)
        }
    }

    /**
     * A missing channel or count reads as 0; a sync request without seqId is not sent at all.
     */
    private fun processSyncCommand(message: Message) {
        val data = message.data
        if (data != null) {
            val seqId = data.getString("seqId")
            val channel = data.getInt("channel")
            val count = data.getInt("count")
            if (seqId != null) {
                onlinePushManager?.sync(seqId, channel, count)
            }
        }
    }

    /**
     * A null clientMessenger sends nothing. A RemoteException is logged and reported instead of
     * thrown, so one failed send does not stop the calling command.
     */
    private fun safeSendRemoteMessage(message: Message) {
        try {
            clientMessenger?.send(message)
        } catch (e: RemoteException) {
            Logger2.error(Tag) { "[safeSendRemoteMessage] ${e.message}" }
            ErrorReporter.report(e)
        }
    }

    @MainThread
    @Suppress("SwallowedException")
    private fun startForegroundNotification() {
        // Reset first, so the flag stays true only if this attempt is refused.
        foregroundStartDenied = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel("PushMessageService", "PushMessageService", NotificationManager.IMPORTANCE_HIGH)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        // The default notification has no icon, title or text.
        val notification =
            NotificationCompat.Builder(
                this,
                "PushMessageService",
            ).build()
        // Only S+ can throw ForegroundServiceStartNotAllowedException, so only there is the call
        // wrapped; the flag lets onAppStateChanged retry later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                startForeground(NotificationNormalId, notification)
            } catch (exception: ForegroundServiceStartNotAllowedException) {
                foregroundStartDenied = true
                Logger2.error(Tag) { "start foreground error. ${exception.message}" }
                ErrorReporter.report(exception)
            }
        } else {
            startForeground(NotificationNormalId, notification)
        }
    }

    private fun sendLocationResult(requestId: String, code: Int, message: String?) {
        // Carries the caller's requestId, so the client can match the result to its request.
        val resultMessage = PushMessageFactory.createLocationResult(requestId, code, message)
        safeSendRemoteMessage(resultMessage)
    }

    private fun sendPushPacket(json: String) {
        // Also checked here because processQueryCommand drains the queue through this method.
        if (clientMessenger == null) {
            Logger2.info(Tag) { "[sendPushPacketToMainProcess] mClientMessenger is null" }
            return
        }
        val msg = PushMessageFactory.createPushPacket(json)
        safeSendRemoteMessage(msg)
    }

    private fun showForegroundNotification(icon: Int, title: String, text: String) {
        // Uses the same channel id as startForegroundNotification, so both notifications share one
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel("PushMessageService", "PushMessageService", NotificationManager.IMPORTANCE_DEFAULT)
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(this, "PushMessageService")
        builder.setSmallIcon(icon)
        builder.setContentTitle(title)
        builder.setContentText(text)
        // Uses the same id as the default notification, so it replaces it rather than adding a
        // second one.
        startForeground(NotificationNormalId, builder.build())
    }

    companion object {
        private const val Tag = "Push#PushMessageDaemonService"

        private const val KeyAppState = "param_app_state"

        private const val KeyUrl = "param_url"

        private const val KeyNotifyTitle = "param_notify_title"

        private const val KeyNotifyContent = "param_notify_content"

        private const val KeyPushReadItems = "param_push_read_items"

        private const val KeyNotification = "notification"

        private const val KeyDataContent = "param_data_content"

        private const val KeyLocationRequestId = "param_location_request_id"

        private const val KeyLocationJson = "param_location_json"

        /**
         * Both foreground paths post under this id.
         */
        private const val NotificationNormalId = 100
    }
}
