package intentutil

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Reads lists that pages hand back as a JSON array in an intent extra. */
object IntentListHelper {
    val gson = Gson()

    /** The list under [key]; null without the extra or when it isn't a list of [T]. */
    inline fun <reified T> readList(intent: Intent?, key: String): List<T>? {
        val json = intent?.getStringExtra(key) ?: return null
        return try {
            gson.fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, T::class.java).type)
        } catch (e: Exception) {
            null
        }
    }
}
