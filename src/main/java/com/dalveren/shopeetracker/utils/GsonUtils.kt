package com.dalveren.shopeetracker.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The tracker's Gson: events and configs to JSON text and back.
 */
object GsonUtils {

    @JvmStatic
    val gson: Gson = Gson()

    private val prettyGson: Gson by lazy { GsonBuilder().setPrettyPrinting().create() }

    @JvmStatic
    @JvmOverloads
    fun toJson(obj: Any?, pretty: Boolean = false): String =
        if (pretty) prettyGson.toJson(obj) else gson.toJson(obj)

    /** The text as a JsonObject, or null when it is not a JSON object. */
    @JvmStatic
    fun fromString(json: String?): JsonObject? = try {
        json?.let { JsonParser.parseString(it) }?.takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: Exception) {
        null
    }
}
