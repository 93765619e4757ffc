package app.deeplink

import android.content.Context
import android.content.Intent
import app.tracker.TrackerUtils
import chat2.ReportInfo
import com.dalveren.apm.base.gson.safelyFromJson

/**
 * Taps on operations notifications: the click is tracked with the notification's report info,
 * then the link opens as any other notification's does.
 */
class OpsClickHandler {
    private val defaultHandler = DefaultClickHandler()

    fun handleClick(context: Context, intent: Intent) {
        val reportInfo = intent.getStringExtra("notification_report_info")?.safelyFromJson<ReportInfo>()
        TrackerUtils.track(
            "foody_driver_phone_notifications",
            null,
            "push_notification",
            "click",
            reportInfo?.trackData
        )
        defaultHandler.handleClick(context, intent)
    }
}
