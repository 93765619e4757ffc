package task

import android.content.Context
import app.foreground.AppContextHolder

/**
 * The notification settings a handler checks before it shows anything: the driver's push
 * notification switch, on unless turned off in the notification settings.
 */
class TaskQueue {
    fun isNotificationSwitchOn(): Boolean =
        AppContextHolder.getAppContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
            .getBoolean(KEY_PUSH_ENABLED, true)

    companion object {
        const val SETTINGS = "notification_settings"
        const val KEY_PUSH_ENABLED = "push_notification_enabled"
    }
}
