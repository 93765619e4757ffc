package km

import com.google.gson.Gson

/** The JSON text of the object, or null when Gson cannot serialize it. */
fun Gson.safeToJson(obj: Any?): String? = try {
    toJson(obj)
} catch (e: Exception) {
    null
}
