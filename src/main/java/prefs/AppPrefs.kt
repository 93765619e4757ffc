package prefs

import android.content.Context
import android.content.SharedPreferences
import app.foreground.AppContextHolder

/** Values the environment page keeps: the PFB branch in use and the login session timeout. */
object AppPrefs {

    private val prefs: SharedPreferences
        get() = AppContextHolder.getAppContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun setSessionTimeout(timeout: Long) {
        prefs.edit().putLong("session_timeout", timeout).apply()
    }

    /** The PFB (feature branch) whose servers the test environment routes to. */
    object PfbPrefs {
        fun getPfbName(): String = prefs.getString("pfb_name", "") ?: ""

        fun setPfbName(name: String) {
            prefs.edit().putString("pfb_name", name).apply()
        }
    }
}
