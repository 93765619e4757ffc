/*
 * Turns call pushes into call-manager actions. An incoming push is mapped to a CallInfo and the
 * call manager is initialized. A coroutine then checks the YouMe SDK for the caller's platform,
 * and either ends the call with the SDK's failure reason or hands the call to the manager on the
 * main thread. A missed-call push ends the current call only when its channel matches, and it
 * raises an urgent notification in every case.
 */
package calneria.push

import app.dialog.CalneRiaUtils
import app.calneria.report.PushHandler
import com.dalveren.calneria.PushSource
import com.dalveren.calneria.core.CallModule
import com.dalveren.calneria.core.youme.YouMeSDKCheckResult
import com.dalveren.calneria.core.youme.isFailed
import com.dalveren.calneria.model.EndReason
import logging.Logger2
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import callmodel.CallInfo
import pushmodel.FakePushMessage
import pushmodel.PushMessage2

internal class CalneRiaPushHandler : PushHandler, CallModule {

    override fun onIncomingCall(pushEntity: PushMessage2, pushSource: PushSource) {
        Logger2.log(tag = TAG) {
            "onReceivedIncomingCall() >>> ${pushEntity.toString()}"
        }
        startIncomingCall(toIncomingCall(pushEntity, pushSource))
    }

    override fun onMissedCall(pushEntity: FakePushMessage) {
        Logger2.log(tag = TAG) {
            "onReceiveMissedCall() >>> ${pushEntity.toString()}"
        }
        handleMissedCall(pushEntity)
    }

    private fun startIncomingCall(
        callInfo: CallInfo
    ) {
        // Initialization runs synchronously on the caller's thread, before the coroutine starts,
        // so the manager is set up even when the SDK check later fails and ends the call.
        callManager.initialize()
        scope.launch {
            val youMeIsReady = youMeSdk.isReadyForCall(callInfo.contextInfo.platform)
            if (youMeIsReady.isFailed()) {
                Logger2.log(tag = TAG) { "receiveCalneRia: youme sdk not ready for take incoming call " }
                // The Failed reason becomes the end reason, and in this branch
                // callManager.onIncomingCall is never called.
                callManager.endCall((youMeIsReady as YouMeSDKCheckResult.Failed).reason)
            } else {
                // main().immediate runs the block at once when the coroutine is already on the
                // main thread, and otherwise switches to it, so the manager sees the call on the
                // main thread.
                withContext(AppDispatchers.main().immediate) {
                    callManager.onIncomingCall(callInfo)
                }
            }
        }
    }

    private fun handleMissedCall(fakePushMessage: FakePushMessage) {
        // A missed call for any other channel leaves the active call untouched and only shows the
        // notification below.
        if (fakePushMessage.channel == callManager.getCallInfo()?.channelInfo?.name) {
            callManager.endCall(EndReason.REMOTE_ABORT)
            Logger2.log(tag = TAG) { "handleMissedCall() >>> remote abort" }
        }
        CalneRiaUtils.showUrgentNotification(fakePushMessage)
    }

    companion object {
        private const val TAG = "CalneRia[PushHandler]"
    }
}
