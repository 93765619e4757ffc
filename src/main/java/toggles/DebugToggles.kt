package toggles

import android.content.Context
import app.foreground.AppContextHolder

/** Switches of the debug page, kept across starts. */
object DebugToggles {

    /** One stored on/off switch. */
    class Toggle(private val key: String) {
        private val prefs get() = AppContextHolder.getAppContext().getSharedPreferences("debug_toggles", Context.MODE_PRIVATE)

        fun isEnabled(): Boolean = prefs.getBoolean(key, false)

        fun setEnabled(enabled: Boolean) {
            prefs.edit().putBoolean(key, enabled).apply()
        }
    }

    private val debugMode = Toggle("debug_mode")

    fun getDebugModeToggle(): Toggle = debugMode
}
