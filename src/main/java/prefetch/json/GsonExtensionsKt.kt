package prefetch.json

import com.google.gson.JsonObject as k_2
import com.google.gson.JsonParser as m_2
import com.google.gson.Gson

/**
 * Goes through a JSON string and reparses it, so the object is serialized twice.
 */
internal fun Gson.toJsonObject(content: Any): k_2 = parseJsonObject(toJson(content))

fun Gson.parseJsonObject(content: String): k_2 = m_2.parseString(content).asJsonObject
