/*
 * Routes account events by key. Every event is first logged at debug level. A logout key then
 * records a tracking event and resets the session, and a token-refresh key passes its nonce to the
 * token refresher. Any other key is logged with its payload at info level.
 */
package com.dalveren.foody.driver

import com.google.gson.JsonObject
import com.dalveren.apm.base.gson.optString
import tob.acc.config.EventListener
import logging.Logger2
import app.login.LoginServiceHelper
import app.login.listener.TokenRefresher
import app.tracker.TrackerUtils

/**
 * ToB事件处理
 */
class TobEventHandler : EventListener {
    override fun onEvent(key: String, data: JsonObject?) {
        Logger2.debug("MainActivity", TobEventKeyLog(key, data))

        when (key) {
            "TO_B_LOGOUT_ACTION" -> {
                TrackerUtils.trackEvent("foody_driver_account", targetType = "logout", operation = "click")
                Logger2.debug("MainActivity", LogoutEventLog)
                LoginServiceHelper.resetSession()
            }

            "notifyRefreshToBToken" -> {
                // A missing payload or nonce skips the refresh without logging anything.
                data?.optString("nonce")?.let {
                    TokenRefresher.receiveNonce(it)
                }
            }

            else -> Logger2.info("MainActivity", TobEventDataLog(key, data))
        }
    }
}
