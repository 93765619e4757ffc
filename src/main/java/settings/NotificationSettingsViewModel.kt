package settings

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.foreground.AppContextHolder
import app.tracker.TrackerUtils

/**
 * The driver's notification choices (pushes shown, with sound, with vibration): each switch's
 * value is kept as soon as it changes.
 */
class NotificationSettingsViewModel : ViewModel() {
    private val push = setting(KEY_PUSH)
    private val sound = setting(KEY_SOUND)
    private val vibration = setting(KEY_VIBRATION)

    fun pushNotificationEnabled(): MutableLiveData<Boolean> = push

    fun soundNotificationEnabled(): MutableLiveData<Boolean> = sound

    fun vibrationNotificationEnabled(): MutableLiveData<Boolean> = vibration

    fun reportPageEvent(eventType: String) {
        TrackerUtils.track("foody_driver_notification_settings", operation = eventType)
    }

    private fun setting(key: String): MutableLiveData<Boolean> {
        val value = object : MutableLiveData<Boolean>(isEnabled(key)) {
            override fun setValue(value: Boolean?) {
                super.setValue(value)
                prefs().edit().putBoolean(key, value ?: true).apply()
            }
        }
        return value
    }

    companion object {
        const val KEY_PUSH = "push_notification"
        const val KEY_SOUND = "sound_notification"
        const val KEY_VIBRATION = "vibration_notification"

        private fun prefs() = AppContextHolder.getAppContext().getSharedPreferences("notification_settings", Context.MODE_PRIVATE)

        /** Whether the driver keeps [key] on; all are on until turned off. */
        fun isEnabled(key: String): Boolean = prefs().getBoolean(key, true)
    }
}
