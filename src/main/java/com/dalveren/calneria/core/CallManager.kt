/*
 * Places outgoing voice calls and manages the call SDK around them. makeCalneRia is the entry
 * point. It rejects overlapping attempts through the volatile isMakingCall flag, then runs local
 * checks in a fixed order. Those checks cover an existing call, SDK state, a blocked contact and
 * network quality. conditionCheck then asks callRepository to validate the call and asks youMeSdk
 * whether it is ready, before handing off to callSession.makeCall on MAIN. initSdkIfNeeded,
 * checkPermissionAndStart and clearSdk set up and tear down the SDK, phone-state listening and
 * timerManager.
 */
package com.dalveren.calneria.core

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.widget.Toast

import androidx.annotation.WorkerThread
import androidx.appcompat.app.AppCompatActivity

import app.foreground.AppContextHolder

import callinfo.CallInfo
import callinfo.ContextInfo

import com.google.gson.JsonObject

import calneria.chatbff.ChatBffCallService

import com.dalveren.calneria.core.bff.dto.CallUnavailableReason
import com.dalveren.calneria.core.youme.YouMeSDKCheckResult
import com.dalveren.calneria.core.youme.isFailed
import com.dalveren.calneria.model.EndReason
import com.dalveren.calneria.ui.callpage.CallActivity

import dispatcher.MAIN

import json.JsonConverter
import json.JsonHelper

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import logging.Logger2

import app.calneria.report.EventReporter

import res.StringRes

import app.dialog.DialogManager
import app.dialog.CalneRiaUtils
import com.dalveren.calneria.core.youme.isMgrInitialized

object CallManager : CallModule {
    // set while a call attempt is in progress
    @JvmField
    @Volatile
    var isMakingCall: Boolean = false

    /**
     * Read from AppContextHolder on every access rather than stored, so it always reflects the
     * holder's current value.
     */
    val context: Context
        get() = AppContextHolder.appContext

    val localeTag: String
        get() = CallManager2.callProxy.localeTag

    /**
     * Guarded by isMgrInitialized, so repeated calls initialize the manager only once.
     */
    fun initSdkIfNeeded() {
        if (!youMeSdk.isMgrInitialized()) {
            Logger2.debug("CalneRia[CallManager]") { "initYoumeSDK()" }
            youMeSdk.initMgr()
        }
    }

    /**
     * Wi-Fi counts as good without further checks. On API 28+ with a connection, the cellular
     * signal level decides: level 0 or 1 is poor, so level 1 returns false and level 2 returns
     * true. Older APIs or a null signal fall back to plain connectivity.
     */
    fun isNetworkOk(): Boolean {
        if (CalneRiaUtils.isWifiConnected(context)) {
            Logger2.debug("CalneRia[CallManager]") { "isNetworkOk: isWifiConnected true" }
            return true
        }
        val isConnected = CalneRiaUtils.isNetworkConnected(context)
        // TelephonyManager.signalStrength exists only from API 28 (P), hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isConnected) {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val signalStrength = telephonyManager.signalStrength
            if (signalStrength != null) {
                val poorSignal = signalStrength.level <= 1
                Logger2.debug("CalneRia[CallManager]") { "isNetworkOk: poorSignal $poorSignal" }
                return poorSignal.not()
            }
        }
        Logger2.debug("CalneRia[CallManager]") { "isNetworkOk: isConnected $isConnected" }
        return isConnected
    }

    // returns 0 when a call attempt is already in progress
    suspend fun makeCalneRia(activity: AppCompatActivity, callInfo: ContextInfo): Int {
        // A second attempt made while the flag is set gets 0 and has no other effect.
        if (isMakingCall) {
            Logger2.debug("CalneRia[CallManager]") { "makeCall: isMakingCall true, ignore" }
            return 0
        }

        // Session initialization runs before the flag is set and before any branch is chosen.
        callSession.initialize()

        isMakingCall = true

        // The first matching branch wins. For example, a blocked contact on a poor network gets
        // the failed dialog, not the network dialog. Toast and network outcomes return 2, dialog
        // or reopen outcomes return 1, and otherwise conditionCheck's result is returned.
        val result = try { when {
            CalneRiaUtils.isInVoIPCall || callSession.isOtherConversation(callInfo) -> {
                // The toast is launched on MAIN.immediate through scope instead of being shown
                // directly from this suspend function.
                scope.launch(MAIN.immediate) {
                    Toast.makeText(activity, StringRes.callingToast, Toast.LENGTH_SHORT).show()
                }
                2
            }
            callSession.isInVoIPCall2() -> {
                CallActivity.launch(activity)
                1
            }
            youMeSdk.isMgrInitialized().not() -> {
                DialogManager.showDefaultFailedDialog(activity, callInfo.phone)
                1
            }
            callInfo.isBlocked() -> {
                DialogManager.showDefaultFailedDialog(activity, callInfo.phone)
                1
            }
            isNetworkOk().not() -> {
                // Both a make-call and an end-call event with NETWORK_DISCONNECTED are reported,
                // so the attempt is recorded as started and ended. The Boolean from
                // requestPhonePermission is ignored.
                EventReporter.reportMakeCall(callInfo)
                EventReporter.reportEndCall(
                    endReason = EndReason.NETWORK_DISCONNECTED,
                    callInfo = CallInfo(call = callInfo)
                )
                requestPhonePermission(activity, callInfo)
                2
            }
            else -> conditionCheck(activity, callInfo)
        } } finally {
            // The flag is cleared after every branch, thrown or cancelled ones too, so the next
            // attempt is accepted once this one returns.
            isMakingCall = false
        }

        return result
    }

    // make call
    @WorkerThread
    suspend fun conditionCheck(activity: Activity?, callInfo: ContextInfo): Int {
        // The make-call event is reported first. Each failure path below then reports a matching
        // end-call event.
        EventReporter.reportMakeCall(callInfo)

        var isReadyForCall = true
        // The validation result splits three ways: not allowed shows the failed dialog and returns
        // 2, unavailable inspects the reason, and otherwise the SDK check follows.
        val validate = callRepository.startCall(callInfo)
        val channelInfo = validate.channelInfo
        if (validate.isCallAllowed.not()) {
            Logger2.info("CalneRia[CallManager]") { "conditionCheck() >>> isCallAllowed:false" }
            activity?.let { DialogManager.showDefaultFailedDialog(it, callInfo.phone) }
            return 2
        } else if (validate.isCalneRiaAvailable.not()) {
            isReadyForCall = false
            Logger2.debug("CalneRia[CallManager]") {
                "conditionCheck() >>> isCalneRiaAvailable: false; reason: ${validate.reason}"
            }

            // event report
            val tracker = EventReporter.tracker
            if (tracker != null) {
                val data = JsonObject().apply {
                    addProperty("end_reason", validate.reason?.let { JsonConverter.toJson(it) })
                    addProperty("order_id", callInfo.bizInfo.extraData?.let { JsonHelper.getString(it, "order_id") })
                }
                tracker.track("foody_voice_call_page", "condition_fail", "impression", data = data)
            }

            // A reason whose action is "start_call" is reported as a failure to get a channel id;
            // any other reason counts as a condition-check failure.
            val isFailedToGetChannel = validate.reason?.action == "start_call"
            EventReporter.reportEndCall(
                endReason = if (isFailedToGetChannel) EndReason.FAILED_GET_CHANNEL_ID else EndReason.CONDITION_CHECK_FAILED,
                callInfo = CallInfo(call = callInfo)
            )

            // toast
            val reasonCode = validate.reason?.info?.code
            // If the receiver is on a call or hosting live video, the busy toast is shown only
            // while checkFailedTooManyTimes is false. Either way the result is 2.
            if (reasonCode == CallUnavailableReason.RECEIVER_IS_ON_CALL.value ||
                reasonCode == CallUnavailableReason.RECEIVE_IS_HOSTING_LIVE_VIDEO.value
            ) {
                val endReason = EndReason.REMOTE_BUSY
                // This local shadows the callInfo parameter and wraps it together with the channel
                // from validation.
                val callInfo = CallInfo(call = callInfo, channel = channelInfo)
                if (callSession.checkFailedTooManyTimes(endReason, callInfo).not()) {
                    Logger2.info("CalneRia[CallManager]") { "conditionCheck() >>> line busy. show toast" }
                    withContext(MAIN) {
                        Toast.makeText(context, StringRes.busyToast, Toast.LENGTH_SHORT).show()
                    }
                }
                return 2
            } else if (reasonCode == CallUnavailableReason.CALLER_IS_ON_CALL.value) {
                withContext(MAIN) {
                    Toast.makeText(context, StringRes.callingToast, Toast.LENGTH_SHORT).show()
                }
                return 2
            }
        }

        // The SDK readiness check runs only when server validation did not already mark the call
        // unavailable.
        if (isReadyForCall) {
            val isSdkReadyForCall = youMeSdk.isReadyForCall(callInfo.roleType)
            if (isSdkReadyForCall.isFailed()) {
                Logger2.debug("CalneRia[CallManager]") { "makeCalneRia: skd not ready for call" }
                isReadyForCall = false

                // The Failed reason becomes the end reason used in both the tracker data and the
                // end-call report.
                val endReason = (isSdkReadyForCall as YouMeSDKCheckResult.Failed).reason

                // event report
                val tracker = EventReporter.tracker
                if (tracker != null) {
                    val data = JsonObject().apply {
                        addProperty("end_reason", EventReporter.getReasonValue(endReason))
                        addProperty("order_id", callInfo.bizInfo.extraData?.let { JsonHelper.getString(it, "order_id") })
                    }
                    tracker.track("foody_voice_call_page", "condition_fail", "impression", data = data)
                }

                EventReporter.reportEndCall(
                    endReason = endReason,
                    callInfo = CallInfo(call = callInfo)
                )
            }
        }

        // Switches to MAIN and returns makeCall's result when ready. Otherwise it returns 1,
        // showing the failed dialog only when an activity was passed.
        return withContext(MAIN) {
            if (isReadyForCall) {
                callSession.makeCall(CallInfo(call = callInfo, channel = channelInfo))
            } else {
                activity?.let { DialogManager.showDefaultFailedDialog(it, callInfo.phone) }
                1
            }
        }
    }

    /**
     * 权限、监听检查
     */
    fun checkPermissionAndStart() {
        // Phone-state listening needs READ_PHONE_STATE and is skipped without it, while the timer
        // starts in both cases.
        if (CalneRiaUtils.hasPermission(AppContextHolder.appContext, Manifest.permission.READ_PHONE_STATE)) {
            callSession.listenPhoneState()
        } else {
            Logger2.warn("CalneRia[CallManager]") { "missing PHONE_STATE permission" }
        }
        timerManager.start()
    }

    // shows a network dialog; returns whether the network is connected
    fun requestPhonePermission(activity: Activity, callInfo: ContextInfo): Boolean {
        // Connected but poor networks get the detailed dialog with the phone number. No connection
        // gets the simple dialog and a false result.
        if (CalneRiaUtils.isNetworkConnected(AppContextHolder.appContext)) {
            DialogManager.showPoorNetworkDialog(activity, callInfo.phone)
            return true
        }
        DialogManager.showSimplePoorNetworkDialog(activity)
        return false
    }

    fun clearSdk() {
        if (youMeSdk.isMgrInitialized()) {
            Logger2.debug("CalneRia[CallManager]") { "unInitYoumeSDK()" }
            // Teardown order on MAIN is: stop the timer, force-end the call, then uninitialize the
            // SDK.
            scope.launch(MAIN) {
                timerManager.stop()
                callSession.endCall(EndReason.FORCE_END)
                youMeSdk.uninitMgr()
            }
        }

        // The stored config is reset to an empty JSON object even when the SDK was never
        // initialized. This line does not wait for the launched teardown to finish.
        ChatBffCallService.save("{}")
        Logger2.debug("CalneRia[CallManager]") { "clear YoumeConfig" }
    }

}
