package task

import settings.NotificationSettingsViewModel

/**
 * The notification settings a handler checks before it shows anything: the driver's push
 * notification switch, on unless turned off in the notification settings.
 */
class TaskQueue {
    fun isNotificationSwitchOn(): Boolean = NotificationSettingsViewModel.isEnabled(NotificationSettingsViewModel.KEY_PUSH)
}
