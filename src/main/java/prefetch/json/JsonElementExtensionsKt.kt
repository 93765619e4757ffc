/*
 * Serializes any JSON element to text with the plain shared Gson.
 */
package prefetch.json

import com.google.gson.JsonElement

internal fun JsonElement.toJsonString(): String? = GsonHolder.getGson().toJson(this)
