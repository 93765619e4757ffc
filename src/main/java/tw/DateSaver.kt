package tw

import app.foreground.AppContextHolder
import android.content.Context
import com.google.gson.JsonObject

/** Keeps the dates last confirmed in the date picker. */
object DateSaver {
    private const val PREFS = "date_picker"
    private const val KEY_LAST = "last_selected"

    fun save(data: JsonObject) {
        AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().putString(KEY_LAST, data.toString()).apply()
    }
}
