/*
 * Exposes a call screen's state to the UI as LiveData by turning each VoipState from the call
 * session into visibility flags and a status label, and turns user actions into calls on the
 * session or the voice SDK. The SDK and session handles are taken from the CallManager singleton
 * once, when the view model is built. Call details, in contrast, are read from the session again
 * on every action. Joining runs off the main thread and reports back on main. The network monitor
 * loops in viewModelScope, so both stop when the view model is cleared.
 */
package calneria.viewmodel

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.dalveren.calneria.core.CallManager
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.core.youme.IYouMeSdk
import com.dalveren.calneria.model.EndReason

import app.dialog.CalneRiaUtils

import app.foreground.AppContextHolder

import tracking.Logger3

import trackingevent.PageView

import logging.Logger2

import dispatchers.AppDispatchers

import app.res.StringRes2

import callinfo.CallInfo

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallViewModel : ViewModel() {

    /**
     * Both handles are captured once at construction, while getCurrentCall asks CallManager for
     * the session each time it runs.
     */
    private val sdk: IYouMeSdk = CallManager.instance.getYouMeSdk()
    private val callManager = CallManager.instance.getCallSession()

    private val _labelText: MutableLiveData<String> = MutableLiveData()
    val labelText: LiveData<String> get() = _labelText

    private val _displayName: MutableLiveData<String> = MutableLiveData()
    val displayName: LiveData<String> get() = _displayName

    /**
     * Set once from the role (GONE for a driver, VISIBLE otherwise) and never updated, since it is
     * exposed only as LiveData.
     */
    val initialVisibility: LiveData<Int> = MutableLiveData(if (CalneRiaUtils.instance.isDriver()) View.GONE else View.VISIBLE)

    /**
     * The mapped LiveData fields below recompute from the session's state stream while observed.
     * Paired fields are complements: RINGING gives ringingVisibility VISIBLE and
     * ringingHiddenVisibility GONE. Unlike those pairs, this field uses INVISIBLE, so the view
     * keeps its layout space.
     */
    val waitingVisibility = callManager.getStateLiveData().map {
        if (it.isWaitingForConnected()) View.VISIBLE else View.INVISIBLE
    }

    val pendingVisibility = callManager.getStateLiveData().map {
        if (it.isCallConnected() || it.isCallFinishing()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Ignores the emitted state and reads getStatusText() instead. The cast holds because map
     * returns a MediatorLiveData, which lets joinCall write a value here that the next state
     * emission replaces.
     */
    val stateLabel = callManager.getStateLiveData().map {
        callManager.getStatusText()
    } as MutableLiveData<String>

    val ringingHiddenVisibility = callManager.getStateLiveData().map {
        when (it) {
            VoipState.RINGING -> View.GONE
            else -> View.VISIBLE
        }
    }

    val ringingVisibility = callManager.getStateLiveData().map {
        when (it) {
            VoipState.RINGING -> View.VISIBLE
            else -> View.GONE
        }
    }

    val connectedHiddenVisibility = callManager.getStateLiveData().map {
        when (it) {
            VoipState.CONNECTED -> View.GONE
            else -> View.VISIBLE
        }
    }

    val connectedVisibility = callManager.getStateLiveData().map {
        when (it) {
            VoipState.CONNECTED -> View.VISIBLE
            else -> View.GONE
        }
    }

    val endedVisibility = callManager.getStateLiveData().map {
        when (it) {
            VoipState.DISCONNECTED, VoipState.RELEASED -> View.VISIBLE
            else -> View.GONE
        }
    }

    private val _errorText = MutableLiveData<String>()
    val errorText: LiveData<String> get() = _errorText

    /**
     * onFailed only ever receives false. It fires when there is no channel info or when the SDK
     * join returns false.
     */
    fun joinCall(onFailed: (Boolean) -> Unit) {
        val channelInfo = getCurrentCall()?.channelInfo
        if (channelInfo != null) {
            // An existing but invalid channel is ignored without reporting a failure
            if (channelInfo.isValid) {
                Logger3.instance.track(AppContextHolder.getAppContext(), PageView())
                // The join runs on the IO dispatcher. The label and callback are then applied on
                // main, because LiveData.value must be set on the main thread.
                viewModelScope.launch(AppDispatchers.io()) {
                    val isJoined = sdk.joinChannel(channelInfo)

                    withContext(AppDispatchers.main()) {
                        stateLabel.value = AppContextHolder.getAppContext().getString(StringRes2.calneria_status_connecting)
                        if (!isJoined) {
                            onFailed.invoke(false)
                        }
                    }
                }
            }
        } else {
            onFailed.invoke(false)
            Logger2.log("CallViewModel") {
                "joinChannel() >>> failed. channelInfo is null"
            }
        }
    }

    fun refreshLabels() {
        val callInfo = getCurrentCall()
        // A missing call, missing context or null name all collapse to an empty string, giving a
        // displayName of "~ ".
        val customerName = callInfo?.contextInfo?.name?.orEmpty().orEmpty()
        _displayName.value = "~ $customerName"
        // A driver sees the customer's name, or the customer label when that name is blank; any
        // other role sees the driver label.
        _labelText.value = if (CalneRiaUtils.instance.isDriver()) {
            if (customerName.isBlank()) {
                AppContextHolder.getAppContext().getString(StringRes2.calneria_label_customer)
            } else {
                customerName
            }
        } else {
            AppContextHolder.getAppContext().getString(StringRes2.calneria_label_driver)
        }
    }

    fun connectChannel() {
        val callInfo = getCurrentCall()
        val channelInfo = getCurrentCall()?.channelInfo
        val callType = callInfo?.contextInfo?.callType
        // Accepting needs both the channel and the call type. Without either, an error message is
        // posted to errorText for the UI and the session is not called.
        if (channelInfo != null && callType != null) {
            callManager.acceptCall(channelInfo, callType)
        } else {
            _errorText.value = AppContextHolder.getAppContext().getString(StringRes2.calneria_error_connect_failed)
            Logger2.log("CallViewModel") {
                "joinChannel() >>> failed. channelInfo is null"
            }
        }
    }

    fun endCall() {
        // The end reason follows the current state: decline while ringing, abort while dialing,
        // hang up when connected. Any other state, or null, forces the end.
        val callState = callManager.getStateLiveData().value
        when(callState) {
            VoipState.RINGING -> {
                callManager.endCall(EndReason.LOCAL_DECLINE)
            }
            VoipState.DIALING -> {
                callManager.endCall(EndReason.LOCAL_ABORT)
            }
            VoipState.CONNECTED -> {
                callManager.endCall(EndReason.LOCAL_HANG_UP)
            }
            else -> {
                callManager.endCall(EndReason.FORCE_END)
            }
        }
    }

    private fun getCurrentCall(): CallInfo? {
        return CallManager.instance.getCallSession().getCallInfo()
    }

    fun toggleMicrophone() {
        sdk.toggleMicrophone()
    }

    fun toggleSpeaker() {
        sdk.toggleSpeaker()
    }

    fun startNetworkMonitor() {
        // Probes quality every 5 × 6,000 = 30,000 ms until viewModelScope is cancelled. Each call
        // starts a separate loop, so calling twice runs two probes.
        viewModelScope.launch(AppDispatchers.background()) {
            while (isActive) {
                sdk.detectNetworkQuality()
                delay(5 * 6_000L)
            }
        }
    }

    /**
     * Returns an empty string rather than null when there is no call, context or channel id.
     */
    fun getChannelId(): String {
        return getCurrentCall()?.contextInfo?.channelId.orEmpty()
    }

    companion object
}
