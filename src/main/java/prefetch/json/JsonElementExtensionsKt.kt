package prefetch.json

import com.google.gson.JsonElement as h_2

/**
 * Uses the plain shared Gson from getGson, not the builder-configured one.
 */
internal fun h_2.toJsonString(): String? = GsonHolder.getGson().toJson(this)
