package com.dalveren.calneria.core;

import com.dalveren.calneria.core.youme.IYouMeSdk;

import app.permission2.MicPermissionHelper;
import app.voipcall.VoipCaller;
import callapi.CallTracker;
import calldao.ChatApi;
import calneria.chatbff.BasicServer;
import kotlinx.coroutines.CoroutineScope;
import report.CallBridge;

/**
 * Gives the call SDK's parts one another: the call session, the voice engine, the call server,
 * the coroutine scope, the timers and the microphone check, and what the host app handed in. Each
 * part is made once, on first use.
 */
public interface CallModule {
    /** The call session: the one call and its state. */
    default VoipCaller getCallSession() {
        return CallComponents.INSTANCE.getVoipCaller();
    }

    default VoipCaller getCallManager() {
        return getCallSession();
    }

    default VoipCaller getVoipCaller() {
        return getCallSession();
    }

    default IYouMeSdk getYouMeSdk() {
        return CallComponents.INSTANCE.getYouMeSdk();
    }

    /** The chat server's call endpoints. */
    default BasicServer getCallApi() {
        return CallComponents.INSTANCE.getServer();
    }

    default BasicServer getCallRepository() {
        return getCallApi();
    }

    default BasicServer getBasicServer() {
        return getCallApi();
    }

    /** The scope the SDK's work runs in, off the main thread. */
    default CoroutineScope getScope() {
        return CallComponents.INSTANCE.getScope();
    }

    default CoroutineScope getCallScope() {
        return getScope();
    }

    default TimerManager getTimerManager() {
        return CallComponents.INSTANCE.getTimerManager();
    }

    default MicPermissionHelper getPermissionHelper() {
        return CallComponents.INSTANCE.getPermissionHelper();
    }

    /** The SDK as the app sees it. */
    default CallService getInstance() {
        return CallService.INSTANCE;
    }

    default CallBridge getBridge() {
        return CallComponents.INSTANCE.getBridge();
    }

    default CallBridge getCallProxy() {
        return getBridge();
    }

    default ChatApi getCallState() {
        CallBridge bridge = CallComponents.INSTANCE.getBridge();
        return bridge == null ? null : bridge.getChatApi();
    }

    default CallTracker getCallConfig() {
        CallBridge bridge = CallComponents.INSTANCE.getBridge();
        return bridge == null ? null : bridge.getCallTracker();
    }

    /** The host app's clock, or the system's before the SDK is set up. */
    default long getCurrentTimestamp() {
        CallBridge bridge = CallComponents.INSTANCE.getBridge();
        return bridge == null ? System.currentTimeMillis() : bridge.currentTimestamp();
    }
}
