package intentdata

import android.content.Intent
import com.google.gson.JsonObject

/** Reads a page's result intent as the JSON data handed back to JS: its extras, as text. */
class IntentDataReader(private val intent: Intent?) {

    /** Null when the intent carries no extras. */
    fun read(): String? {
        val extras = intent?.extras ?: return null
        val json = JsonObject()
        for (key in extras.keySet()) {
            @Suppress("DEPRECATION")
            json.addProperty(key, extras.get(key)?.toString())
        }
        return json.toString()
    }
}
