/*
 * Round-trips values through JSON text into a JsonObject; parseJsonObject throws if the text is
 * not a JSON object.
 */
package prefetch.json

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.Gson

internal fun Gson.toJsonObject(content: Any): JsonObject = parseJsonObject(toJson(content))

fun Gson.parseJsonObject(content: String): JsonObject = JsonParser.parseString(content).asJsonObject
