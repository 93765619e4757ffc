package jsonutil

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** The text as a JsonObject, or null when it is null or not a JSON object. */
fun parseJsonTree(json: String?): JsonObject? = try {
    json?.let { JsonParser.parseString(it) }?.takeIf { it.isJsonObject }?.asJsonObject
} catch (e: Exception) {
    null
}
