package app.driver.status

import android.content.Context
import android.content.SharedPreferences
import app.foreground.AppContextHolder

/**
 * What the repository keeps across starts for the signed-in driver: whether the driver is checked
 * in (working), the last account status (JSON), the selfie mark and the once-a-day show marks.
 */
class StatusStore {
    /** One stored value. */
    class Value<T>(private val read: (SharedPreferences) -> T, private val write: (SharedPreferences.Editor, T) -> Unit) {
        fun get(): T = read(prefs())
        fun set(value: T) = prefs().edit().also { write(it, value) }.apply()
    }

    private val working = Value({ it.getBoolean(KEY_WORKING, false) }, { e, v -> e.putBoolean(KEY_WORKING, v) })
    private val status = Value({ it.getString(KEY_STATUS, null) }, { e, v: String? -> e.putString(KEY_STATUS, v) })
    private val selfieDone = Value({ it.getBoolean(KEY_SELFIE, false) }, { e, v -> e.putBoolean(KEY_SELFIE, v) })

    fun workingStatus(): Value<Boolean> = working

    fun accountStatusJson(): Value<String?> = status

    fun selfieDone(): Value<Boolean> = selfieDone

    /** The day ([dayMark]) a once-a-day item was last shown under [key]. */
    fun shownDay(key: String): Value<String?> = Value({ it.getString(key, null) }, { e, v -> e.putString(key, v) })

    fun clear() = prefs().edit().clear().apply()

    private companion object {
        const val KEY_WORKING = "working_status"
        const val KEY_STATUS = "account_status"
        const val KEY_SELFIE = "selfie_done"

        fun prefs(): SharedPreferences =
            AppContextHolder.getAppContext().getSharedPreferences("driver_status", Context.MODE_PRIVATE)
    }
}
