package useragent

import android.content.Context
import app.foreground.AppContextHolder
import java.util.UUID

/** The token hybrid pages' user agent carries: one per app install, kept in preferences. */
object UaTokenProvider {
    private const val PREFS = "hybrid_ua"
    private const val KEY = "ua_token"

    fun getToken(): String {
        val prefs = AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY, it).apply()
        }
    }
}
