package com.dalveren.apm.base.gson

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

fun Any?.toJson(): String = GsonProvider.def().toJson(this)

@JvmName("toJsonOf")
fun toJson(obj: Any?): String = obj.toJson()

/** Indented JSON, for debug screens and logs. */
fun Any?.toPrintJson(): String = GsonProvider.pretty().toJson(this)

/** Null for null, malformed or mismatching input instead of an exception. */
fun <T> Gson.safelyFromJson(json: String?, type: Type): T? = try {
    json?.let { fromJson<T>(it, type) }
} catch (e: Exception) {
    null
}

fun <T> Gson.safelyFromJson(json: JsonElement?, type: Type): T? = try {
    json?.let { fromJson<T>(it, type) }
} catch (e: Exception) {
    null
}

inline fun <reified T> String.safelyFromJson(): T? =
    GsonProvider.def().safelyFromJson<T>(this, object : TypeToken<T>() {}.type)

/** The object as a JsonObject tree; anything that is not a JSON object gives an empty one. */
fun Any.toJsonObj(): JsonObject {
    val tree = GsonProvider.def().toJsonTree(this)
    return if (tree.isJsonObject) tree.asJsonObject else JsonObject()
}

/** Parses the text as a JSON object; text that is not one gives an empty JsonObject. */
fun String.toJsonObj(): JsonObject = try {
    JsonParser.parseString(this).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
} catch (e: Exception) {
    JsonObject()
}

/** Adds the value under the key (strings, numbers, booleans and elements as they are, other objects as their JSON tree) and returns this object. */
fun JsonObject.append(key: String, value: Any?): JsonObject {
    when (value) {
        null -> add(key, JsonNull.INSTANCE)
        is JsonElement -> add(key, value)
        is String -> addProperty(key, value)
        is Number -> addProperty(key, value)
        is Boolean -> addProperty(key, value)
        is Char -> addProperty(key, value)
        else -> add(key, GsonProvider.def().toJsonTree(value))
    }
    return this
}

/** Adds [value] under [key] (as [append]). */
fun JsonObject.put(key: String, value: Any?): JsonObject = append(key, value)

fun JsonObject.optString(key: String): String? =
    get(key)?.takeIf { it.isJsonPrimitive }?.asString

fun JsonObject.optString(key: String, fallback: String): String = optString(key) ?: fallback

fun JsonObject.getLong(key: String, fallback: Long): Long = try {
    get(key)?.takeIf { it.isJsonPrimitive }?.asLong ?: fallback
} catch (e: NumberFormatException) {
    fallback
}
