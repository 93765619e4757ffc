/*
 * Tracks one in-app voice call through a VoipState machine and turns each call event into state
 * changes, server requests and tracking reports. Outgoing calls start in makeCall (DIALING) and
 * incoming calls in onIncomingCall (RINGING). Both start a 3-second poll of the server status,
 * which can end the call from the remote side. acceptCall joins the channel and, on success,
 * onCallConnected starts the duration timer. Every failing or ending path goes through endCall,
 * which records the reason, reports it and clears callInfo. The state field is read from several
 * coroutines and is only written by the synchronized updateState, which also posts each change to
 * stateLiveData.
 */
package app.voipcall

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.widget.Toast
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import app.dialog.CalneRiaUtils
import app.foreground.AppContextHolder
import app.calneria.report.CallEventTracker
import callinfo.CallInfo
import callinfo.ChannelInfo
import callinfo.ContextInfo
import com.google.gson.JsonObject
import com.dalveren.calneria.core.CallManager
import com.dalveren.calneria.core.CallModule
import com.dalveren.calneria.core.CallService
import com.dalveren.calneria.core.bff.dto.CallStatus
import com.dalveren.calneria.core.bff.dto.EndCallReason
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.model.CallType
import com.dalveren.calneria.model.EndReason
import com.dalveren.calneria.ui.callpage.CallActivity
import com.dalveren.calneria.utils.FailedTooManyDialogActivity
import dispatchers.AppDispatchers
import calneria.push.toMissedCallEntity
import prefetch.json.getString as getStringOrNull
import logging.Logger2 as Logger
import message.FakePushMessage
import resources.StringRes
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VoipCaller : CallModule {
    companion object {
        private const val TAG = "CalneRia[VoipCaller]"
    }

    /**
     * Holds the current call. It is set by makeCall or onIncomingCall and set to null as the last
     * step of endCall, so code running after endCall sees null.
     */
    var callInfo: CallInfo? = null
        private set
    /**
     * Volatile because the poll loop on the IO dispatcher and the timer loop read this while
     * updateState writes it from other threads.
     */
    @Volatile
    private var state: VoipState = VoipState.RELEASED
    /**
     * Starts as RELEASED. Changes arrive through postValue, so observers may see only the last of
     * several quick changes.
     */
    val stateLiveData = MutableLiveData(state)
    val durationLiveData = MutableLiveData("")
    /**
     * Set by endCall and reset to null by onCallConnected. It is kept after the call ends, so
     * getStatusText can still show why the call ended.
     */
    var endReason: EndReason? = null
        private set

    private var phoneStateListener: PhoneStateListener? = null
    /**
     * Milliseconds from bridge.currentTimestamp(). resetCallTimer sets it back to 0.
     */
    private var callStartTime: Long = 0 // 通话开始时间
    /**
     * Kept so that each new poll cancels the one before it instead of running beside it.
     */
    private var pollJob: Job? = null


    /**
     * Moves to INITIALIZING only when neither a phone call nor a VoIP call is active. Otherwise
     * the state is left as it is.
     */
    fun initialize() {
        if (!isCallBlocked()) {
            updateState(VoipState.INITIALIZING)
        }
    }

    /**
     * Runs on scope. Both failure paths fall through to endCall(INCOMING_CALL_JOIN_FAL): the
     * server returning null, or the join returning false. Only a successful join returns early,
     * after onCallConnected.
     */
    fun acceptCall(channelInfo: ChannelInfo, userId: Int) {
        Logger.d(TAG) { "acceptCall() >>> $channelInfo" }
        scope.launch {
            updateState(VoipState.CONNECTING)

            val info = callApi.acceptCall(channelInfo.channelId, userId)
            if (info == null) {
                Logger.e(TAG) { "joinChannel() >>> basicServer.acceptCall failed" }
            }else{
                // If callInfo is null, the returned channel info is not stored, but the join below
                // still uses it.
                callInfo?.channelInfo = info
                if (youMeSdk.joinChannel(info)) {
                    Logger.d(TAG) { "joinChannel() >>> success" }
                    onCallConnected()
                    return@launch
                } else {
                    Logger.e(TAG) { "joinChannel() >>> failed" }
                }
            }
            endCall(EndReason.INCOMING_CALL_JOIN_FAL)
        }
    }

    /**
     * updateState returns false when the state is already CONNECTED, so a repeated call neither
     * clears endReason nor starts a second timer.
     */
    fun onCallConnected() {
        if (!updateState(VoipState.CONNECTED)) {
            return
        }
        endReason = null
        startCallTimer()
        // If the conversation data has no conversation_id, nothing is marked read.
        scope.launch {
            // 将当前会话标记为已读
            callInfo?.contextInfo?.conversationContext?.data?.getStringOrNull("conversation_id")
                ?.let {
                    CallManager.callState?.markRead(it)
                }
        }
    }
    /**
     * Returns 2 when a phone call is active or a call is running in a different conversation, and
     * shows a toast. Otherwise it returns 0. A running call in the same conversation only reopens
     * CallActivity and keeps the existing callInfo. Example: a call is active in conversation "a"
     * and makeCall is made for "a": isOtherConversation is false and isInVoIPCall is true, so the
     * result is 0.
     */
    @MainThread
    fun makeCall(callInfo: CallInfo): Int {
        // 真实通话中或正在其他会话中通话时无法呼出
        if (CalneRiaUtils.isInRealCall() || isOtherConversation(callInfo.contextInfo)) {
            Toast.makeText(AppContextHolder.appContext, StringRes.in_app_call_not_allow, Toast.LENGTH_SHORT).show()
            Logger.e(TAG) { "makeCall() >>> in another call" }
            return 2
        }
        // 通话中，回到通话界面
        if (isInVoIPCall()) {
            CallActivity.launch(AppContextHolder.appContext)
            return 0
        }
        // callInfo must be set before polling starts, because the poll reads the channel id and
        // user id from it.
        this.callInfo = callInfo
        updateState(VoipState.DIALING)
        CallService.logCallEvent("outgoing_call")
        pollServerCallStatus()
        return 0
    }

    private fun pollServerCallStatus() {
        pollJob?.cancel()
        // Each round asks the server only when both the channel id and the user id are present. If
        // either is missing, callStatus is null and the loop waits and tries again.
        pollJob = scope.launch(AppDispatchers.io()) {
            while (state.isWaitingForConnected() && isActive) {
                Logger.d(TAG) { "pollServerCallStatus() >>> currentStatus: ${state}" }
                val callStatus = callInfo?.channelInfo?.channelId?.let { channelId ->
                    callInfo?.contextInfo?.let { contextInfo ->
                        callApi.pollCallStatus(channelId, contextInfo.userId)
                    }
                }
                // Checked again after the network request, because the call may have connected or
                // ended while it was in flight. A stale ENDED answer must not end the new state.
                if (!state.isWaitingForConnected()) {
                    return@launch
                }
                callStatus?.status?.let { status ->
                    Logger.d(TAG) { "pollServerCallStatus() >>> serverStatus: $status" }
                    if (status == CallStatus.CALL_STATUS_ENDED.value) {
                        // An ENDED status while RINGING counts as REMOTE_ABORT. In any other
                        // waiting state, such as DIALING, it counts as REMOTE_DECLINE.
                        if (state == VoipState.RINGING) { // 主要区分区分是否超时还是对方拒绝
                            endCall(EndReason.REMOTE_ABORT)
                        } else {
                            endCall(EndReason.REMOTE_DECLINE)
                        }
                    }
                }
                // The poll waits 3000 ms between rounds, and the loop condition is checked again
                // after each wait.
                delay(3 * 1000) // 3s轮询
            }
        }
    }

    fun endCall(endReason: EndReason) {
        Logger.d(TAG) { "endCall() >>> $endReason" }
        // Stored first, so that reportNotConnected, reportToServer and getStatusText see this
        // reason.
        this.endReason = endReason
        updateState(VoipState.DISCONNECTED)
        resetCallTimer()
        reportNotConnected() // 通话未建立，需要上报
        // The call info is captured before the async check starts, because callInfo is cleared at
        // the end of this method.
        val bffServer = callInfo
        GlobalScope.launch(AppDispatchers.default()) {
            checkFailedTooManyTimes(endReason, bffServer)
        }
        // reportToServer and checkShowMissedCall read callInfo, so they must run before it is set
        // to null below.
        val id = callInfo?.channelInfo?.channelId
        val userId = callInfo?.contextInfo?.userId
        reportToServer(id, userId, endReason)
        callInfo?.let {
            checkShowMissedCall(endReason, it)
        }
        youMeSdk.releaseAfterCall()
        callInfo = null
    }

    /**
     * Only LOCAL_NO_ANSWER posts a missed-call notification, built from the ended call's info.
     */
    private fun checkShowMissedCall(endReason: EndReason, bffServer: CallInfo) {
        if (endReason == EndReason.LOCAL_NO_ANSWER) { // 本地超时
            Logger.d(TAG) { "checkIfNeedShowMissedCall() >>> $endReason, show missedCall manually" }
            val entity: FakePushMessage = bffServer.toMissedCallEntity()
            CalneRiaUtils.showUrgentNotification(entity)
        }
    }

    /**
     * Tracks the reason through callConfig first. It then acts only for reasons that callState
     * treats as failed-too-many. It needs a conversation id and fallback numbers, sends the reason
     * text into the conversation, and asks whether that conversation has failed too often. If so,
     * it waits 800 ms and shows the dialog on the main dispatcher. Every early exit, and a null
     * callState, returns false.
     */
    suspend fun checkFailedTooManyTimes(endReason: EndReason, bffServer: CallInfo?): Boolean {
        CallManager.callConfig?.track(endReason, bffServer)
        CallManager.callState?.let {
            if (it.isFailedTooManyReason(endReason)) { // 当前原因属于失败太多次的
                val id = bffServer?.contextInfo?.conversationContext?.data?.getStringOrNull("conversation_id")
                if (id == null || bffServer == null) {
                    Logger.w(TAG) {"conversation_id is null"}
                    return false
                }
                val failedTooManyInfo = bffServer.contextInfo.failedTooManyInfo
                if (failedTooManyInfo.isFallbackNumbersNull()) {
                    Logger.w(TAG) {"fallbackNumbers is null"}
                    return false
                }
                // 先发送失败原因
                CallManager.callState?.sendMessage(id, AppContextHolder.appContext.getString(endReason.textRes))
                // A local copy gives a single non-null reference for the check below.
                val finalVar = CallManager.callState
                if (finalVar == null) {
                    Logger.w(TAG) {"isFailedTooManyTimes is false"}
                    return false
                }
                val isFailedTooManyTimes = finalVar.isFailedTooManyTimes(id)
                if (isFailedTooManyTimes) {
                    delay(800)
                    withContext(AppDispatchers.main()) {
                        FailedTooManyDialogActivity.show(failedTooManyInfo)
                    }
                }
                Logger.d(TAG) {"checkIfFailedTooManyTimes() >>> $endReason, $isFailedTooManyTimes"}
                return isFailedTooManyTimes
            }
        }
        return false
    }

    /**
     * Sends nothing without a channel id or a user id, or when the other side ended the call.
     * Every other reason is mapped to a server EndCallReason and sent through levelChannel.
     */
    private fun reportToServer(id: String?, userId: Int?, endReason: EndReason) {
        Logger.d(TAG) { "reportToServer() >>> $id, $userId, $endReason" }
        if (id == null) {
            return
        }
        if (userId == null) {
            return
        }
        if (endReason == EndReason.REMOTE_HANG_UP
            || endReason == EndReason.REMOTE_ABORT
            || endReason == EndReason.REMOTE_DECLINE
            || endReason == EndReason.REMOTE_BUSY) {
            return
        }

        val reason = when(endReason) {
            EndReason.LOCAL_ABORT -> {
                EndCallReason.END_CALL_REASON_CALLER_CANCELED_CALL

            }

            EndReason.LOCAL_NO_ANSWER -> {
                EndCallReason.END_CALL_REASON_RECEIVER_DECLINED_CALL
            }

            EndReason.REMOTE_NO_ANSWER -> {
                EndCallReason.END_CALL_REASON_CALLER_CALLING_TIMEOUT
            }

            // The result depends on the call direction. For a Caller it means the call was
            // canceled. For any other type it means the receiver declined. This reads callInfo,
            // which endCall clears only after this method returns.
            EndReason.LOCAL_HANG_UP -> {
                if (callInfo?.callType == CallType.Caller) {
                    EndCallReason.END_CALL_REASON_CALLER_CANCELED_CALL
                } else {
                    EndCallReason.END_CALL_REASON_RECEIVER_DECLINED_CALL
                }
            }

            EndReason.LOCAL_DECLINE -> {
                EndCallReason.END_CALL_REASON_RECEIVER_DECLINED_CALL
            }

            EndReason.REAL_CALL_CONNECTED -> {
                EndCallReason.END_CALL_REASON_RECEIVER_ON_ANOTHER_CALL
            }

            EndReason.MISS_PERMISSION -> {
                EndCallReason.END_CALL_REASON_RECEIVER_DENIED_PERMISSION
            }

            EndReason.YOUME_CONFIG_INVALID,
            EndReason.OUTGOING_CALL_JOIN_FAL,
            EndReason.INCOMING_CALL_JOIN_FAL,
            EndReason.YOUME_SDK_ERROR -> {
                EndCallReason.END_CALL_REASON_YOUME_ERROR
            }

            else -> {
                EndCallReason.END_CALL_REASON_ERROR_UNKNOWN
            }
        }
        levelChannel(id, userId, reason)
    }

    fun isInVoIPCall(): Boolean {
        Logger.d(TAG) { "isInVoIPCall() >>> curState $state"}
        return state.isInCall()
    }

    fun isInVoIPCall2(): Boolean = isInVoIPCall()

    /**
     * The JvmName avoids a JVM signature clash with the property getters, which would otherwise
     * have the same names as these functions.
     */
    @JvmName("stateLiveDataOf")
    fun getStateLiveData(): MutableLiveData<VoipState> = stateLiveData

    @JvmName("durationLiveDataOf")
    fun getDurationLiveData(): MutableLiveData<String> = durationLiveData

    @JvmName("callInfoOf")
    fun getCallInfo(): CallInfo? = callInfo

    @MainThread
    fun listenPhoneState() {
        // The listener is created once and reused. Each call registers it with TelephonyManager
        // again.
        if (phoneStateListener == null) {
            phoneStateListener = object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                    Logger.d(TAG) { "onCallStateChanged: state $state" }
                    // this@VoipCaller is needed because the parameter named state hides the field.
                    // A phone call going off-hook during an active VoIP state ends the VoIP call.
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK && this@VoipCaller.state.isActive()) {
                        endCall(EndReason.REAL_CALL_CONNECTED)
                    }
                    super.onCallStateChanged(state, incomingNumber)
                }
            }
        }
        val telephonyManager = AppContextHolder.appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    @MainThread
    fun onIncomingCall(callInfo: CallInfo) {
        // Declines on the server with RECEIVER_ON_ANOTHER_CALL without changing the local state or
        // callInfo.
        if (CalneRiaUtils.isInRealCall() || isOtherConversation(callInfo.contextInfo)) { // 收到邀请，如果当前正在通话中，或者其他会话来电，则直接拒绝
            levelChannel(callInfo.channelInfo.channelId, callInfo.contextInfo.userId, EndCallReason.END_CALL_REASON_RECEIVER_ON_ANOTHER_CALL)
            return
        }
        // An invite that arrives while a call is already running in the same conversation is
        // ignored.
        if (isInVoIPCall()) {
            return
        }
        this.callInfo = callInfo
        updateState(VoipState.RINGING)
        CallService.logCallEvent("incoming_call")
        pollServerCallStatus()
    }

    /**
     * Returns false when there is no current call, or when the current call has no
     * conversation_id. Otherwise it returns true when the ids differ. Example: current "a" and
     * incoming with no id gives null != "a", so the result is true.
     */
    fun isOtherConversation(contextInfo: ContextInfo): Boolean {
        val id = callInfo?.contextInfo?.conversationContext?.data?.getStringOrNull("conversation_id") ?: return false
        val otherId = contextInfo.conversationContext.data?.getStringOrNull("conversation_id")
        return otherId != id
    }

    /**
     * Runs in GlobalScope on IO, and the result of the server call is not checked.
     */
    private fun levelChannel(id: String, userId: Int, endCallReason: EndCallReason) {
        GlobalScope.launch(AppDispatchers.io()) {
            Logger.d(TAG) { "levelChannel() >>> $id, $endCallReason" }
            callApi.levelChannel(id, userId, endCallReason)
        }
    }

    /**
     * The loop ticks once a second while the state is CONNECTED. It stops by itself when the state
     * changes. Example: 3725000 ms gives totalSeconds 3725, hours 1, minutes 62 % 60 = 2 and
     * seconds 5, so the text is "01:02:05". A value of 65000 ms gives "01:05".
     */
    private fun startCallTimer() {
        callStartTime = CallManager.bridge.currentTimestamp()
        scope.launch {
            while (state == VoipState.CONNECTED) {
                val duration = CallManager.bridge.currentTimestamp() - callStartTime
                // 将毫秒转换为[时:]分:秒格式
                val totalSeconds = duration / 1000
                val seconds = totalSeconds % 60
                val minutes = (totalSeconds / 60) % 60
                val hours = totalSeconds / 3600
                val timeText = if (hours > 0) {
                    String.format("%02d:%02d:%02d", hours, minutes, seconds)
                } else {
                    String.format("%02d:%02d", minutes, seconds)
                }
                durationLiveData.postValue(timeText)
                delay(1000)
            }
        }
    }

    /**
     * Reports the not-connected impression when there is no end reason, or when the reason is not
     * a normal end. The page_status is "line busy" only for REMOTE_BUSY. reportEndCall is always
     * sent. It reads callInfo, so it must run before endCall clears it.
     */
    fun reportNotConnected() {
        if (endReason == null || !endReason!!.isNormalEnd()) {
            CallEventTracker.reporter?.let { reporter ->
                val status = JsonObject().apply {
                    addProperty("channel_id", callInfo?.channelInfo?.channelId)
                    addProperty("page_status", if (endReason == EndReason.REMOTE_BUSY) "line busy" else "call is failed")
                    addProperty("angel_of_view", callInfo?.callType?.stringValue)
                    addProperty("end_reason", endReason?.let { CallEventTracker.describeEndReason(it) })
                    addProperty("order_id", callInfo?.contextInfo?.conversationContext?.data?.getStringOrNull("order_id"))
                }
                reporter.reportTrackingEvent("foody_voice_call_page", "ring_not_connect_page", "impression", status = status)
            }
        }
        CallEventTracker.reportEndCall(endReason, callInfo)
    }

    /**
     * Keeps endReason, so the status text can still show the reason after release.
     */
    fun release() {
        updateState(VoipState.RELEASED)
    }

    /**
     * Only clears the start time and the shown duration. The timer loop stops because the state
     * changes.
     */
    fun resetCallTimer() {
        callStartTime = 0
        durationLiveData.postValue("")
    }


    /**
     * Synchronized so that the compare and the set happen together across threads. Setting the
     * same state returns false and posts nothing, and callers use this to skip repeated work.
     */
    @Synchronized
    private fun updateState(newState: VoipState): Boolean {
        Logger.d(TAG) { "updateStateInternal: old state $state, new state $newState"}
        if (state == newState) {
            return false
        }
        state = newState
        stateLiveData.postValue(newState)
        return true
    }

    /**
     * Blocked when either a phone call or a VoIP call is active.
     */
    fun isCallBlocked(): Boolean {
        return CalneRiaUtils.isInRealCall() || isInVoIPCall()
    }

    /**
     * DISCONNECTED and RELEASED prefer the end reason's text and use the generic status text when
     * there is no end reason.
     */
    fun getStatusText(): String {
        val string = when(state) {
            VoipState.INITIALIZING -> {
                StringRes.call_status_initializing
            }

            VoipState.RINGING -> {
                StringRes.call_status_ringing
            }

            VoipState.DIALING -> {
                StringRes.call_status_dialing
            }

            VoipState.CONNECTING -> {
                StringRes.call_status_connecting
            }

            VoipState.CONNECTED -> {
                StringRes.call_status_connected
            }

            VoipState.DISCONNECTED -> {
                endReason?.textRes ?: StringRes.call_status_disconnected
            }

            VoipState.RELEASED -> {
                endReason?.textRes ?: StringRes.call_status_released
            }
        }
        return AppContextHolder.appContext.getString(string)
    }
}
