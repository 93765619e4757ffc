/*
 * Keeps one push WebSocket connection over OkHttp, tracks its connection state and reconnects
 * after abnormal closes, failures and a return of the network. connect() moves the state to
 * connecting and builds a WebSocketWrapper. Its listener callbacks update the state under this
 * instance's monitor, hand text frames to onMessageDispatch on an IO dispatcher, and schedule
 * reconnects. Reconnect delays come from ReconnectIntervalManager, which is told of each
 * successful open. Outgoing requests are serialized with Gson and sent through the current
 * wrapper. connect() does nothing until httpClient and url are both set.
 */
package com.dalveren.foody.push.core

import app.foreground.AppContextHolder
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.spear.SpearImpl
import com.dalveren.foody.push.core.message.PushClientRequest
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.core.message.PushReadRequest
import com.dalveren.foody.push.core.message.PushSyncRequest
import com.dalveren.foody.push.core.message.toJson
import report.ErrorReporter as CrashReporter
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger2 as Logger
import network.NetworkMonitor
import session.LoginChecker as NetworkUtils
import connectivity.ConnectivityListener
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

@SpearImpl
class WssOnlinePushManagerImpl : IOnlinePushManager {

    companion object {
        private const val TAG = "Push#WssOnlinePushManager"

        /**
         * Held in the companion, so every instance shares it; only init writes it, and
         * locationReporter reads through it.
         */
        var mInitBridge: InitBridge? = null
            private set
    }

    override var pushMessageListener: IPushMessageListener? = null
    override var pushConnectionStateListener: IPushConnectionStateListener? = null
    override var pushMonitorListener: IPushMonitorListener? = null
    override val locationReporter: ILocationReporter?
        get() {
            return mInitBridge?.locationReporter
        }

    /**
     * Volatile because send reads it without locking, while connect and the listener callbacks
     * write it.
     */
    @Volatile
    internal var mWssClient: WebSocketWrapper? = null

    override var httpClient: OkHttpClient? = null
    override var url: String? = null

    /**
     * At most one reconnect is pending, because both schedulers cancel the previous job before
     * launching a new one.
     */
    private var mReconnectJob: Job? = null
    internal val reconnectIntervalManager = ReconnectIntervalManager()

    override fun setReconnectIntervals(intervals: Array<Long>) {
        reconnectIntervalManager.reconnectIntervals = intervals
    }

    /**
     * With no network this gives up at once; the network listener later calls reconnectImmediately
     * when the connection returns. If the job is cancelled during the wait, reconnect is not
     * called.
     */
    private fun autoReconnect() {
        if (!isNetworkConnected) {
            Logger.w(TAG) { "check interval and network: reconnect cancelled for no network" }
            return
        }
        mReconnectJob?.cancel()
        mReconnectJob = GlobalScope.launch(AppDispatchers.main()) {
            val reconnectInterval = reconnectIntervalManager.getReconnectInterval()
            Logger.i(TAG) { "list: wait ${reconnectInterval}ms to reconnect..." }
            delay(reconnectInterval)
            if (isActive) {
                Logger.i(TAG) { "list: reconnecting after wait" }
                reconnect()
            }
        }
    }

    // 1 = disconnected, 2 = connecting, 3 = connected
    @Volatile
    private var mState: Int = 1

    // region network monitor

    private var isNetworkConnected = false

    /**
     * Seeds the network flag from the current connectivity. A lost network only clears the flag
     * and leaves any pending reconnect job alone. A regained network cancels that job and
     * reconnects without delay.
     */
    init {
        isNetworkConnected = NetworkUtils.isNetworkConnected(AppContextHolder.appContext)
        NetworkMonitor.setContext(AppContextHolder.appContext)
        NetworkMonitor.addListener(
            object : ConnectivityListener {
                override fun onChanged(isConnect: Boolean) {
                    if (isConnect) {
                        Logger.i(TAG) { "network: network connected" }
                        isNetworkConnected = true
                        reconnectImmediately()
                    } else {
                        Logger.i(TAG) { "network: network disconnected" }
                        isNetworkConnected = false
                    }
                }
            }
        )
    }

    private fun reconnectImmediately() {
        mReconnectJob?.cancel()
        mReconnectJob = GlobalScope.launch(AppDispatchers.main()) {
            Logger.i(TAG) { "network: reconnect ws immediately" }
            reconnect()
        }
    }

    // endregion

    override val state: Int
        get() {
            return mState
        }

    /**
     * The listener is notified even when the state is unchanged. Notification is posted to the
     * main dispatcher, so it runs outside any lock held by the caller.
     */
    internal fun setState(newState: Int) {
        if (mState != newState) {
            val oldState = mState
            mState = newState
            Logger.d(TAG) { "[setState] ${printState(oldState)} => ${printState(newState)}" }
        }
        GlobalScope.launch(AppDispatchers.main()) {
            pushConnectionStateListener?.onPushConnectionStateChanged(newState)
        }
    }

    private fun printState(state: Int): String {
        return when (state) {
            3 -> "connected"
            2 -> "connecting"
            else -> "disconnect"
        }
    }

    /**
     * Only proceeds from state 1. For example, a call while the state is 2 (connecting) logs and
     * returns, so repeated calls never open a second socket. A missing client or url returns
     * silently without changing state.
     */
    @Synchronized
    override fun connect() {
        val client = httpClient ?: return
        val fixedUrl = url ?: return
        when (mState) {
            1 -> {
                setState(2)
            }
            else -> {
                Logger.d(TAG) { "[connect] cancel by state: ${printState(mState)}" }
                return
            }
        }

        Logger.d(TAG) { "[connect] url=$url" }

        mWssClient = WebSocketWrapper(
            client,
            fixedUrl,
            object : WebSocketListener() {
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    super.onOpen(webSocket, response)
                    // Resets the reconnect backoff before taking the lock, so the next failure
                    // starts again from the first interval.
                    reconnectIntervalManager.markReconnectSuccess()
                    synchronized(this@WssOnlinePushManagerImpl) {
                        Logger.i(TAG) { "open: success to connect ws" }
                        setState(3)
                        isConnected = true
                        pushMonitorListener?.onMonitorConnected()
                    }
                }

                // Belongs to this listener, so it tells onMonitorFailure whether this particular
                // socket had opened before it failed.
                var isConnected = false

                override fun onMessage(webSocket: WebSocket, text: String) {
                    super.onMessage(webSocket, text)
                    // Non-empty frames are parsed on the IO dispatcher rather than on the socket's
                    // callback thread.
                    if (text.isEmpty()) {
                        Logger.w(TAG) { "[onMessage] error for empty text" }
                    } else {
                        Logger.d(TAG) { "[onMessage] $text" }
                        GlobalScope.launch(AppDispatchers.io()) {
                            onMessageDispatch(text)
                        }
                    }
                }

                // The socket is cancelled instead of finishing the close handshake, and the
                // wrapper is cleared so send returns false. Code 1000 is the WebSocket
                // normal-closure code and does not reconnect; any other code schedules a delayed
                // reconnect.
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    super.onClosing(webSocket, code, reason)
                    synchronized(this@WssOnlinePushManagerImpl) {
                        webSocket.cancel()
                        mWssClient = null
                        setState(1)
                        if (code == 1000) {
                            Logger.i(TAG) { "close: normally closing onClosing" }
                        } else {
                            Logger.w(TAG) { "close: abnormally closing onClosing: $code $reason" }
                            autoReconnect()
                        }
                    }
                }

                override fun onFailure(
                    webSocket: WebSocket,
                    t: Throwable,
                    response: Response?
                ) {
                    super.onFailure(webSocket, t, response)
                    synchronized(this@WssOnlinePushManagerImpl) {
                        val code = response?.code()
                        Logger.e(TAG) { "failure: fail to open ws $code\n$t" }
                        mWssClient = null
                        setState(1)
                        // A 401 or 200 response clears the state without reporting or
                        // reconnecting. Any other code, including null when there is no HTTP
                        // response at all, reports the failure and schedules autoReconnect.
                        when (code) {
                            401 -> {
                                Logger.d(TAG) { "onFailure: skipping reporting for unauthorized" }
                            }
                            200 -> {
                            }
                            else -> {
                                GlobalScope.launch(AppDispatchers.main()) {
                                    pushMonitorListener?.onMonitorFailure(isConnected, code, t)
                                }
                                Logger.i(TAG) { "list: retrying conn immediately" }
                                autoReconnect()
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Sets state 1 even when already disconnected, so the state listener is still notified.
     */
    @Synchronized
    override fun disconnect() {
        Logger.d(TAG) { "[disconnect]" }
        mWssClient?.cancel()
        mWssClient = null
        setState(1)
    }

    /**
     * Forwards the raw text only for "type" 1 or 3. A missing "type" gives null and falls to the
     * ignored branch. Malformed JSON raises JsonSyntaxException and a non-numeric type raises
     * NumberFormatException; both are logged and reported rather than thrown to the caller.
     */
    fun onMessageDispatch(jsonObjString: String) {
        try {
            val jsonObj = Gsons.DEFAULT.fromJson(jsonObjString, JsonObject::class.java)
            val code = jsonObj.getAsJsonPrimitive("type")?.asInt
            Logger.d(TAG) { "[onMessageDispatch] type=$code" }
            when (code) {
                1, 3 -> {
                    pushMessageListener?.onPushMessageReceived(jsonObjString)
                }
                else -> {
                    // do nothing
                }
            }
        } catch (e: JsonSyntaxException) {
            Logger.d(TAG) { "[onMessageDispatch] error: ${e.message}" }
            CrashReporter.report(e)
        } catch (e: NumberFormatException) {
            Logger.d(TAG) { "[onMessageDispatch] error: ${e.message}" }
            CrashReporter.report(e)
        }
    }

    /**
     * disconnect resets the state to 1 first, which lets connect's state guard pass. Holding the
     * monitor across both calls keeps another connect from slipping in between them.
     */
    @Synchronized
    override fun reconnect() {
        disconnect()
        connect()
    }

    override fun init(initBridge: InitBridge) {
        mInitBridge = initBridge
    }

    /**
     * A null or empty list returns false without sending. Errors from building or serializing the
     * request are caught, logged and turned into false; otherwise the result of send is returned.
     */
    override fun reqPushRead(pushList: List<PushItem>?): Boolean {
        return if (pushList.isNullOrEmpty()) {
            Logger.w(TAG) { "reqPushRead: skipping sync due to empty list" }
            false
        } else {
            val result = runCatching {
                val request = PushReadRequest.build(pushList).toJson()
                send(request)
            }
            result.onFailure {
                Logger.e(TAG) { "[reqPushRead] ack push ids fail due to:\n$it" }
            }
            result.getOrNull() == true
        }
    }

    /**
     * Returns false when there is no wrapper, either before connect or after a close, failure or
     * disconnect.
     */
    override fun send(string: String): Boolean {
        return mWssClient?.send(string) ?: false
    }

    override fun sync(seqId: String, channel: Int, limit: Int) {
        // The request id is the current time in milliseconds as a string. The sequence id, channel
        // and limit go into the request's nested data.
        val request = PushSyncRequest(System.currentTimeMillis().toString()).apply {
            this.data.seq_id = seqId
            this.data.channel = channel
            this.data.body.count = limit
        }
        sync(request)
    }

    override fun send(channel: Int, jsonObject: JsonObject): Boolean {
        // Wraps the caller's object as the body under the given channel, with a millisecond
        // timestamp as the request id.
        val request = PushClientRequest(System.currentTimeMillis().toString()).apply {
            this.data.channel = channel
            data.body = jsonObject
        }
        val str = Gsons.DEFAULT.toJson(request)
        return send(str)
    }

    /**
     * The result of send is dropped, so callers of sync cannot tell whether the request went out.
     */
    private fun sync(pushSyncRequest: PushSyncRequest) {
        val str = Gsons.DEFAULT.toJson(pushSyncRequest)
        send(str)
    }
}
