package tasks

import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import callback.NamedInitTask
import com.dalveren.shpssdk.SHPSSDK
import com.dalveren.shpssdk.SPSCallback
import com.dalveren.shpssdk.SPSType
import com.dalveren.shpssdk.util.SpsSdkCore
import logging.Logger2
import sdk.SdkBridge
import service.ServiceLocator
import shps.bridge.ShpsSdkBridge

/**
 * Starts the security SDK (the device report and its risk token, the SDK's time sync, device risk
 * checks every five minutes) against the app's server, and registers the SDK's bridge for the
 * app's callers.
 */
class SafetyInitTask : NamedInitTask("SafetyInitTask") {

    override fun run() {
        val config = SpsSdkCore.InitConfig().apply {
            context = AppContextHolder.getAppContext()
            callback = SafetyCallback
            appKey = sdkHost()
            region = GlobalConfig.getCountry()
            debugMode = AppContextHolder.isDebug()
            timeoutMillis = RISK_POLL_INTERVAL_MS
        }
        val started = SHPSSDK.getInstance().init(config)
        Logger2.info(TAG) { "security sdk init: $started" }
        ServiceLocator.register(SdkBridge::class.java) { ShpsSdkBridge() }
    }

    /** What the SDK tells the app is logged. */
    private object SafetyCallback : SPSCallback {
        override fun isReady(ready: Boolean) {
            Logger2.info(TAG) { "ready: $ready" }
        }

        override fun spsLog(level: Int, text: String) {
            Logger2.debug(TAG) { text }
        }

        override fun onGetRiskTokenFail(index: Int, err: String) {
            Logger2.warn(TAG, "risk token failed ($index): $err")
        }

        override fun onGetRiskTokenSuccess(token: String) {
            Logger2.info(TAG) { "risk token received" }
        }

        override fun onVerifyCertificationFail(errMsg: String) {
            Logger2.warn(TAG, "certificate check failed: $errMsg")
        }

        override fun pollResult(result: SPSType) {
            Logger2.warn(TAG, "device risk: $result")
        }
    }

    companion object {
        private const val TAG = "SafetyInitTask"

        /** How often the device risk checks repeat. */
        private const val RISK_POLL_INTERVAL_MS = 5 * 60 * 1000L

        /** The SDK's service: its path on the app's server. */
        fun sdkHost(): String = GlobalConfig.getFoodyBaseUrl().trimEnd('/') + "/shps"
    }
}
