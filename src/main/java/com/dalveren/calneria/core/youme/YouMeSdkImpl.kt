/*
 * Wraps the voice engine SDK for one-to-one calls and turns its asynchronous callbacks into
 * suspending results and LiveData state. Calls run in order: initMgr creates the manager once,
 * isReadyForCall loads the config and runs initApi, then joinChannel joins the channel. Both
 * initApi and joinChannel wait on a rendezvous channel until onEvent forwards the matching success
 * or failure event. onMemberChange moves the call between dialing, connected and ended, based only
 * on the peer's join and leave events. Teardown is indirect: leaveChannel asks the engine to
 * leave, and the later leave event (5) runs uninitApi, which resets all state and releases the
 * caller.
 */
package com.dalveren.calneria.core.youme

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import app.foreground.AppContextHolder
import callinfo.ChannelInfo
import com.rtc.voiceengine.MemberChange
import com.rtc.voiceengine.RTCCallBackInterface
import com.rtc.voiceengine.api
import com.rtc.voiceengine.mgr.RTCManager
import com.dalveren.calneria.core.CallManager
import com.dalveren.calneria.core.CallManager2
import com.dalveren.calneria.core.CallModule
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.model.EndReason
import config.YouMeConfig
import dispatchers.AppDispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import logging.Logger2 as Logger
import app.calneria.report.CallEventTracker

internal class YouMeSdkImpl : IYouMeSdk, CallModule {

    companion object {
        private const val TAG = "CalneRia[YouMeSdk]"

        /**
         * Shared upper bound, in milliseconds, for the waits in initApi and joinChannel; hitting
         * it counts as a failed step.
         */
        private const val ASYNC_ACTION_TIMEOUT = 30000L
        private const val INIT_SDK_TIMEOUT_SECOND = 10
        private const val OUTPUT_CHANGE_TIMEOUT = 5000L

        /**
         * 一对一通话两人之间未建立了网络上行通信，将自动结束通话的限制时间
         */
        private const val AUTO_END_IF_NO_NETWORK = 1000L * 30

        /**
         * These four values are passed in this order to api.detectNetworkQuality.
         */
        private const val NETWORK_DETECT_DURATION = 3
        private const val NETWORK_DETECT_OVER_TIME = 4
        private const val NETWORK_DETECT_INTERVAL = 20
        private const val NETWORK_DETECT_PACK_SIZE = 300
    }

    /**
     * 成员状态，判断对端进、出房间
     */
    private val callback = object : RTCCallBackInterface {

        override fun onDetectNetWorkComplete(isNetworkGood: Boolean, result: String?) {
            Logger.info(TAG) {
                "onDetectNetWorkComplete: p0 $isNetworkGood, p1 $result"
            }
            // Clearing the flag lets detectNetworkQuality start a new detection; postValue can be
            // called from any thread.
            isDetectingNetwork = false
            isNetworkOk.postValue(isNetworkGood)
        }

        // Logs a readable label for a few event types, then routes the events listed below; all
        // other event types are only logged.
        override fun onEvent(eventType: Int, errorCode: Int, channelId: String?, param: Any?) {
            Logger.info(TAG) {
                val text = when (eventType) {
                    29 -> "打开麦克风"
                    30 -> "关闭麦克风"
                    31 -> "打开扬声器"
                    32 -> "关闭扬声器"
                    5 -> "离开频道"
                    else -> "@$eventType"
                }
                "onEvent: ($errorCode, $text, $channelId, $param)"
            }

            // 0/1 初始化成功/失败，2/3 加入频道成功/失败，5 离开频道，75 输出设备切换，
            // 10/11 开始重连/重连结束，29/30 麦克风打开/关闭，31/32 扬声器打开/关闭
            when (eventType) {
                0 -> notifyInitApiResult(true)
                1 -> notifyInitApiResult(false)
                2 -> notifyJoinChannelResult(channelId, true)
                3 -> notifyJoinChannelResult(channelId, false)
                29 -> isMicrophoneMute.postValue(false)
                30 -> isMicrophoneMute.postValue(true)
                31 -> notifySpeakerStatus(true)
                32 -> notifySpeakerStatus(false)
                5 -> notifyLeaveChannelResult()
                75 -> notifyOutputChange()
                10 -> notifyReconnectionChange(true, channelId)
                11 -> notifyReconnectionChange(false, channelId)
            }
        }

        override fun onStatic(type: Int, value: Int, message: String?) {}
        override fun onAVStatisticNew(
            type: Int,
            userId: String?,
            value: Int,
            message: String?
        ) {
        }

        override fun onRequestRestAPI(requestId: Int, code: Int, query: String?, response: String?) {}
        override fun onBroadcast(type: Int, channel: String?, sender: String?, receiver: String?, content: String?) {}

        override fun onMemberChange(channelId: String?, changes: Array<out MemberChange>?, isUpdate: Boolean) {
            Logger.info(TAG) {
                "onMemberChange: $channelId, " +
                    "${changes?.joinToString { "(userId: ${it.userID}, joined: ${it.isJoin})" }}"
            }

            // 只处理当前通话所在频道
            val targetChannel = getVoipCaller().getCallInfo()?.getChannelInfo()?.getChannelId()
            // Changes for any other channel are dropped; with no current call the target is null,
            // so only a null channelId gets through.
            if (channelId != targetChannel) {
                Logger.info(TAG) {
                    "onMemberChange: channelId $channelId not match current ${getVoipCaller().getCallInfo()?.getChannelInfo()?.getChannelId()}"
                }
                return
            }
            val state = getVoipCaller().getStateLiveData().value
            // Only the peer's entries count, compared as strings because the peer id is not a
            // String.
            changes?.filter {
                it.userID == getVoipCaller().getCallInfo()?.getPeerInfo()?.getUserId()?.toString()
            }?.forEach {
                // In DIALING, a peer join marks the call connected, and return@forEach moves on to
                // the next change; in CONNECTED, a peer leave ends the call as a remote hang-up;
                // any other state changes nothing.
                if (state == VoipState.DIALING && it.isJoin) {
                    getVoipCaller().onCallConnected()
                    return@forEach
                }
                if (state == VoipState.CONNECTED && !it.isJoin) {
                    getVoipCaller().endCall(EndReason.REMOTE_HANG_UP)
                }
            }
        }

        override fun onUploadLog(code: Int, fileName: String?) {
            // A positive code counts as a successful upload; zero or negative is logged at debug
            // level.
            if (code > 0) {
                Logger.info(TAG) {
                    "upload log: success $code, fileName $fileName"
                }
            } else {
                Logger.debug(TAG) {
                    "upload log: fail $code, fileName $fileName"
                }
            }
        }

    }

    /**
     * 扬声器状态
     */
    override val isSpeakerOn = MutableLiveData(false)

    /**
     * 麦克风状态
     */
    override val isMicrophoneMute = MutableLiveData(false)

    /**
     * 网络状态
     */
    override val isNetworkOk = MutableLiveData(true)

    /**
     * Volatile, so a write on one thread is seen by readers on other threads.
     */
    @Volatile
    override var isMgrInitialized: Boolean = false
        private set

    // region 初始化
    override fun initMgr(): Boolean {
        // Repeat calls return early, with no second Init and no second report.
        if (isMgrInitialized) return true

        val startTime = CallManager2.getBridge().getStartTime()
        // If Init or either later call throws, the flag is forced back to false, so the report
        // below records 402 rather than 401.
        try {
            isMgrInitialized = RTCManager.Init(AppContextHolder.getAppContext())
            api.setInitNetworkTimeoutSecond(INIT_SDK_TIMEOUT_SECOND)
            api.SetCallback(callback)
        } catch (e: Throwable) {
            isMgrInitialized = false
            Logger.error(TAG) { "initMgr() >>> failed $e" }
        }

        val sdkReportCode = if (isMgrInitialized) {
            401
        } else {
            402
        }
        // The reported cost is the time since the bridge's start time, not since this method
        // began.
        CallEventTracker.logSdkReport(sdkReportCode, getCurrentTimestamp() - startTime)
        return isMgrInitialized
    }

    /**
     * The flag is cleared only when both calls succeed; if either throws, it stays set.
     */
    override fun uninitMgr() {
        try {
            RTCManager.Uninit()
            api.SetCallback(null)
            isMgrInitialized = false
        } catch (e: Throwable) {
            Logger.error(TAG) { "uninitMgr() >>> failed $e" }
        }
    }

    /**
     * Checks run in order (manager, config, API init), and the first failure returns its own
     * EndReason.
     */
    override suspend fun isReadyForCall(callType: Int): YouMeSDKCheckResult {
        if (!initMgr()) {
            Logger.info(TAG) { "isReadyForCall: YouMe initMgr failed" }
            return YouMeSDKCheckResult.Failed(EndReason.YOUME_SDK_ERROR)
        }
        val config = getBasicServer().getYouMeConfig(callType)
        if (config == null || config.isInvalid()) {
            Logger.warn(TAG) { "isReadyForCall: invalid youme config, $config" }
            return YouMeSDKCheckResult.Failed(EndReason.YOUME_CONFIG_INVALID)
        }
        if (!initApi(config)) {
            Logger.warn(TAG) { "isReadyForCall: callApi.initApi failed!" }
            return YouMeSDKCheckResult.Failed(EndReason.YOUME_SDK_ERROR)
        }
        return YouMeSDKCheckResult.Success
    }

    /**
     * With RENDEZVOUS, the sending coroutine in notifyInitApiResult stays suspended until initApi
     * calls receive.
     */
    private val initApiResult = Channel<Boolean>(Channel.RENDEZVOUS)

    /**
     * Returns true only when event 0 arrives within the timeout. On a timeout or any exception it
     * returns false and reports 405.
     */
    private suspend fun initApi(mYmConfig: YouMeConfig): Boolean {
        var initResult = false
        try {
            initApiStartMs = getCurrentTimestamp()
            Logger.debug(TAG) { "initApi: start $mYmConfig" }
            val enablePrivateMirror = CallManager2.getBridge().isPrivateMirrorEnabled()
            // Both exit codes are only logged; the outcome comes from event 0 or 1 through
            // initApiResult.
            val exitCodeForSetConfig = api.setConfig(
                mYmConfig.getConfigHost(),
                mYmConfig.getConfigPort(),
                mYmConfig.getConfigAppId(),
                mYmConfig.getConfigParams()
            )
            // The private mirror flag is passed inverted as the fifth argument and unchanged as
            // the last one.
            val exitCodeForInit = api.init(
                mYmConfig.getAppKey(),
                mYmConfig.getAppSecret(),
                mYmConfig.getRegionId(),
                mYmConfig.getRegionName(),
                enablePrivateMirror.not(),
                emptyArray(),
                0,
                enablePrivateMirror
            )
            api.setUseMobileNetworkEnabled(true)
            Logger.info(TAG) {
                "initApiConfig: setConfig() >>> exitCode: $exitCodeForSetConfig, init() >>> exitCode: $exitCodeForInit"
            }
            initResult = withTimeout(ASYNC_ACTION_TIMEOUT) {
                Logger.info(TAG) {
                    "initApi: wait until initApiResult received"
                }
                initApiResult.receive()
            }
        } catch (t: Throwable) {
            Logger.error(TAG) { "initApi() >>> $t" }
            reportInitApi(405)
        }
        return initResult
    }

    /**
     * -1 means no timing is in progress; reportInitApi and reportJoinChannel then log a cost of 0.
     */
    private var initApiStartMs = -1L
    private var joinChannelStartMs = -1L

    private fun notifyInitApiResult(initResult: Boolean) {
        Logger.info(TAG) { "notifyInitApiResult: $initResult" }
        // Sends from a launched coroutine so the callback thread never suspends on the rendezvous
        // channel.
        getCallScope().launch {
            initApiResult.send(initResult)
        }
        if (initResult) {
            // Only after a successful init is the engine told to leave communication mode when a
            // headset is plugged in.
            val exitCode = api.setExitCommModeWhenHeadsetPlugin(true)
            Logger.info(TAG) { "notifyInitApiResult() >>> exitCode: $exitCode" }
        }

        val sdkReportCode = if (initResult) {
            403
        } else {
            404
        }
        reportInitApi(sdkReportCode)
    }

    override suspend fun joinChannel(info: ChannelInfo): Boolean {
        // If the engine already reports this channel as joined, it returns true with no token,
        // join call or report.
        if (api.isInChannel(info.getChannelId())) {
            Logger.info(TAG) { "joinChannel: already joined, $info" }
            return true
        }
        Logger.info(TAG) { "joinChannel: $info" }
        joinChannelStartMs = getCurrentTimestamp()
        // The token is set before the join request that relies on it.
        api.setTokenV3(info.getToken(), info.getTokenTimestamp())
        api.joinChannelSingleMode(
            /* userOrCallId = */ CallManager.instance.getLocaleTag(),
            /* channelId = */ info.getChannelId(),
            /* role = */ 1
        )

        // A timeout becomes false and is reported as 408; otherwise the value from event 2 or 3 is
        // returned.
        return try {
            val joinResult = withTimeout(ASYNC_ACTION_TIMEOUT) {
                joinChannelResult.receive()
            }
            joinResult
        } catch (t: Throwable) {
            Logger.error(TAG) { "joinChannel() >>> FAILED $t" }
            reportJoinChannel(408)
            false
        }
    }

    private val joinChannelResult = Channel<Boolean>(Channel.RENDEZVOUS)

    private fun notifyJoinChannelResult(channelId: String?, joinResult: Boolean) {
        getCallScope().launch {
            joinChannelResult.send(joinResult)
        }
        // After a successful join, output goes to the earpiece, speaker and microphone are
        // unmuted, volume is set to 100, and the channel user list is requested.
        if (joinResult) {
            // 加入房间默认听筒模式
            api.setOutputToSpeaker(false)
            api.setSpeakerMute(false)
            api.setMicrophoneMute(false)
            api.setVolume(100)
            api.getChannelUserList(channelId, -1, true)
        }

        val sdkReportCode = if (joinResult) {
            406
        } else {
            407
        }
        reportJoinChannel(sdkReportCode)
    }

    /**
     * Event 5 arrives after leaveChannel, so teardown finishes here rather than in leaveChannel.
     */
    private fun notifyLeaveChannelResult() {
        Logger.info(TAG) { "notifyLeaveChannelResult: " }
        uninitApi()
    }
    // endregion 初始化

    private var isReconnecting: Boolean = false
    private var endCallJob: Job? = null

    /**
     * Synchronized, and repeated states are ignored, so only a real change cancels or schedules
     * the auto-end job.
     */
    @Synchronized
    private fun notifyReconnectionChange(isReconnecting: Boolean, channelId: String?) {
        if (this.isReconnecting == isReconnecting) return
        this.isReconnecting = isReconnecting

        endCallJob?.cancel()
        // If reconnection is still running after 30 s and the call is still CONNECTED, the call
        // ends with NETWORK_DISCONNECTED. A state checked at that point other than CONNECTED
        // leaves the call alone.
        if (isReconnecting) {
            endCallJob = getCallScope().launch {
                delay(AUTO_END_IF_NO_NETWORK)
                if (getVoipCaller().getStateLiveData().value == VoipState.CONNECTED) {
                    getVoipCaller().endCall(EndReason.NETWORK_DISCONNECTED)
                }
            }
        } else {
            // When reconnection ends, the pending end job is cancelled above and the channel user
            // list is requested again.
            api.getChannelUserList(channelId, -1, true)
        }
    }

    private fun reportInitApi(extCode: Int) {
        // Example: start 1000 and now 1450 give a cost of 450. Resetting to -1 makes a second
        // report for the same attempt log 0.
        val costMs = if (initApiStartMs > 0L) getCurrentTimestamp() - initApiStartMs else 0L
        CallEventTracker.logSdkReport(extCode, costMs)
        initApiStartMs = -1L
    }

    private fun reportJoinChannel(extCode: Int) {
        val costMs = if (joinChannelStartMs > 0L) getCurrentTimestamp() - joinChannelStartMs else 0L
        CallEventTracker.logSdkReport(extCode, costMs)
        joinChannelStartMs = -1L
    }

    override fun leaveChannel() {
        // Only requests leaving; the uninitApi cleanup waits for the leave event.
        if (api.isJoined()) {
            api.leaveChannelAll()
        }
    }

    /**
     * Resets every observable state. isNetworkOk becomes null, not true or false. It cancels any
     * auto-end job and then releases the caller; if an earlier step throws, the later steps are
     * skipped.
     */
    private fun uninitApi() {
        try {
            api.stopDetectNetworkQuality()
            api.unInit()
            isSpeakerOn.postValue(false)
            isMicrophoneMute.postValue(false)
            isNetworkOk.postValue(null)
            isDetectingNetwork = false
            isReconnecting = false
            endCallJob?.cancel()
            getVoipCaller().release()
        } catch (t: Throwable) {
            Logger.error(TAG) { "uninitApi() >>> $t" }
        }
    }

    override fun releaseAfterCall() {
        try {
            // If the manager is not initialized, nothing happens. If a channel is joined, cleanup
            // is left to the leave event; otherwise the API is uninitialized at once.
            if (isMgrInitialized) {
                if (api.isJoined()) {
                    leaveChannel()
                } else {
                    uninitApi()
                }
            }
        } catch (t: Throwable) {
            Logger.error(TAG) { "releaseAfterCall() >>> failed $t" }
        }
    }

    /*** isDetectingNetwork: 是否正在进行网络质量检测 */
    @Volatile
    private var isDetectingNetwork = false

    override fun detectNetworkQuality() {
        Logger.info(TAG) { "detectNetworkQuality: isDetectingNetwork $isDetectingNetwork" }
        // Stops a second detection from overlapping one already running.
        if (isDetectingNetwork) return
        try {
            val ret = api.detectNetworkQuality(
                NETWORK_DETECT_DURATION,
                NETWORK_DETECT_OVER_TIME,
                NETWORK_DETECT_INTERVAL,
                NETWORK_DETECT_PACK_SIZE
            )
            // The flag stays set only when the engine returns 0; onDetectNetWorkComplete clears
            // it.
            isDetectingNetwork = ret == 0
        } catch (t: Throwable) {
            isDetectingNetwork = false
            Logger.error(TAG) { "detectNetworkQuality() >>> $t" }
        }
    }

    // region 麦克风和扬声器控制
    @MainThread
    override fun toggleMicrophone() {
        // The current mute state is read from the engine. isMicrophoneMute follows later, through
        // events 29 and 30.
        val newValue = !api.getMicrophoneMute()
        api.setMicrophoneMute(newValue)
    }

    @MainThread
    override fun toggleSpeaker() {
        // The toggle is based on the LiveData value, and a null value counts as off.
        val newValue = !(isSpeakerOn.value ?: false)
        api.setOutputToSpeaker(newValue)
        Logger.info(TAG) { "toggleSpeaker: newValue $newValue" }
        // Queues the intended value so notifyOutputChange can publish it when event 75 arrives.
        getCallScope().launch(AppDispatchers.background()) {
            outputChangeResult.send(newValue)
        }
    }

    /**
     * toggleSpeaker 设置的扬声器新状态，由 notifyOutputChange 读取
     */
    internal val outputChangeResult = Channel<Boolean>(Channel.CONFLATED)

    /**
     * Waits up to 5 s for a value queued by toggleSpeaker. If none arrives, it posts the current
     * value again, so isSpeakerOn stays unchanged.
     */
    private fun notifyOutputChange() {
        getCallScope().launch(AppDispatchers.background()) {
            val newValue = try {
                withTimeout(OUTPUT_CHANGE_TIMEOUT) {
                    outputChangeResult.receive()
                }
            } catch (t: Throwable) {
                this@YouMeSdkImpl.isSpeakerOn.value ?: false
            }
            Logger.info(TAG) { "notifyOutputChange: isSpeakerOn $newValue" }
            this@YouMeSdkImpl.isSpeakerOn.postValue(newValue)
        }
    }

    private fun notifySpeakerStatus(status: Boolean) {
        // 扬声器关闭时取消扬声器静音
        if (!status) {
            api.setSpeakerMute(status)
        }
    }
    // endregion 麦克风和扬声器控制

}
