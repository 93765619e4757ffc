package opspush

import android.content.Intent

/**
 * Whether an intent is the tap of one of the app's system notifications (launched from a
 * notification, with the notification's report info).
 */
object OpsNotificationChecker {
    fun isOpsNotification(intent: Intent): Boolean =
        intent.getIntExtra("launch_from", 0) == 1 && intent.hasExtra("notification_report_info")
}
