/*
 * Routes Intents that carry DeeplinkData to the first registered handler that accepts them.
 * routeIntent parses the intent and passes the handler's JsonObject result to the web callback.
 * openDeeplink launches ToBWebActivity only for enabled handlers. handleRecreatedIntent reports
 * intents seen again after activity recreation as rejected. Every step logs through the SDK logger
 * when one is set.
 */
package deeplink

import android.app.Activity
import android.content.Intent
import app.deeplink.handler.OAuthDeeplinkHandler
import app.deeplink.handler.WalDeeplinkHandler
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.ToBWebActivity
import external.link.Logger2
import com.google.gson.JsonObject
import web.bridge.DeeplinkCallback

object DeeplinkRouter {
    /**
     * Order matters: findHandler returns the first match, so WalDeeplinkHandler wins over
     * OAuthDeeplinkHandler when both accept the same data.
     */
    private val handlers = listOf(
        WalDeeplinkHandler(),
        OAuthDeeplinkHandler(),
    )

    /**
     * A null intent or null callback returns silently without logging. A handler that returns null
     * data also ends here without firing anything.
     */
    fun routeIntent(intent: Intent?, callback: DeeplinkCallback?) {
        intent ?: return
        callback ?: return
        val deeplinkData = DeeplinkData.parseFromIntent(intent)
        if (deeplinkData == null) {
            logMessage("can't parse the intent")
            return
        }
        val handler = findHandler(deeplinkData)
        if (handler == null) {
            logMessage("can't find handler")
            return
        }
        val data: JsonObject? = handler.handleDeeplink(intent, deeplinkData)
        if (data != null) {
            logMessage("[${handler.scenario}] fire data to Web")
            callback.fireData(data)
        }
    }

    fun findHandler(deeplinkData: DeeplinkData): DeeplinkHandler? {
        for (handler in handlers) {
            if (handler.canHandle(deeplinkData)) {
                return handler
            }
        }
        return null
    }

    /**
     * Returns silently when no handler matches. A disabled handler reports a rejection and does
     * not start the activity.
     */
    fun openDeeplink(activity: Activity, deeplinkData: DeeplinkData) {
        val handler = findHandler(deeplinkData) ?: return
        if (!handler.isEnabled()) {
            logMessage("[${handler.scenario}] rejected since not enabled anymore")
            handler.reportRejected()
            return
        }
        logMessage("[${handler.scenario}] trying trigger onNewIntent to Web")
        activity.startActivity(ToBWebActivity.createIntent(activity, deeplinkData))
    }

    /**
     * Returns true only when the intent parses and has a handler; the caller should treat that
     * intent as used and rejected.
     */
    fun handleRecreatedIntent(intent: Intent?): Boolean {
        intent ?: return false
        val type = DeeplinkData.parseFromIntent(intent) ?: return false
        val handler = findHandler(type) ?: return false
        logMessage("[${handler.scenario}] rejected since the activity was recreated")
        handler.reportRejected()
        return true
    }

    /**
     * Logs nothing when ToBAccountManager.logger is null.
     */
    fun logMessage(msg: String) {
        val logger: Logger2? = ToBAccountManager.logger
        logger?.debug("[tob-sdk-deeplink]", msg)
    }
}
