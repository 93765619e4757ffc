/*
 * Routes a notification-click intent to one of two handlers, but only after the login flow has
 * finished. handleClick first checks that the intent carries a data URI and that login is
 * complete. dispatchNotification then reads the report-info extra as JSON. The ops handler is used
 * only when the intent is an ops notification and its destination is "ops"; every other intent
 * goes to the default handler. Both handlers are created lazily on first use. Clearing the data
 * after dispatch means a repeated call with the same intent only logs.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import app.login.AppContext
import chat2.ReportInfo
import com.dalveren.apm.base.gson.safelyFromJson
import logging.Logger2
import opspush.OpsNotificationChecker

class CombinedClickHandler {
    private val defaultHandler by lazy {
        DefaultClickHandler()
    }
    private val opsHandler by lazy {
        OpsClickHandler()
    }

    fun handleClick(context: Context, intent: Intent) {
        val uriString = intent.data?.toString()
        if (!uriString.isNullOrEmpty()) {
            // This returns without clearing the data, so a later call can still dispatch the same
            // intent once login completes.
            if (!AppContext.LoginStateRegistry.isLoginFlowFinished()) {
                Logger2.info(TAG) {
                    "can not dispatch uri now, wait for login flow finishing."
                }
                return
            }
            dispatchNotification(context, intent)
            // reset uri
            intent.data = null
        } else {
            Logger2.debug(TAG) {
                "no need to dispatch uri because uri is $uriString."
            }
        }
    }

    private fun dispatchNotification(context: Context, intent: Intent) {
        val str = intent.getStringExtra("notification_report_info")
        // A missing extra gives a null reportInfo, which always sends the intent to the default
        // handler.
        val reportInfo = str?.safelyFromJson<ReportInfo>()
        // only ops notifications reported as "ops" go to the ops handler
        if (isOpsNotification(intent) && reportInfo?.destination == "ops") {
            opsHandler.handleClick(context, intent)
        } else {
            defaultHandler.handleClick(context, intent)
        }
    }

    private fun isOpsNotification(intent: Intent): Boolean {
        return OpsNotificationChecker.isOpsNotification(intent)
    }

    companion object {
        private const val TAG = "CombinedClickHandler"
    }
}
