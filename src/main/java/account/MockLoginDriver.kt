package account

import android.content.Context
import app.foreground.AppContextHolder

/** The driver id that the debug page's mock login signs in as (0 when none was chosen). */
object MockLoginDriver {

    private const val PREFS = "login"
    private const val KEY_DRIVER_ID = "mock_login_driver_id"

    private val prefs get() = AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getDriverId(): Long = prefs.getLong(KEY_DRIVER_ID, 0L)

    fun setDriverId(driverId: Long) {
        prefs.edit().putLong(KEY_DRIVER_ID, driverId).apply()
    }
}
