/*
 * Null-tolerant JSON field access: getValidated chains key presence, a type check and a value
 * getter, returning null at any failed step, and the primitive and string readers build on it; the
 * add helpers return the object for chaining.
 */
package prefetch.json

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

internal fun <T> JsonObject.getValidated(
    key: String?,
    typeValidator: (JsonElement) -> Boolean,
    valueGetter: (JsonElement) -> T?,
): T? {
    val element = key?.takeIf(this::has)?.let(this::get)?.takeIf(typeValidator)
    return element?.let(valueGetter)
}

internal fun <T> JsonObject.getValidatedPrimitive(
    key: String?,
    typeValidator: (JsonPrimitive) -> Boolean,
    valueGetter: (JsonPrimitive) -> T?,
): T? = getPrimitive(key)?.takeIf(typeValidator)?.let { valueGetter(it) }

internal fun JsonObject.getPrimitive(key: String?): JsonPrimitive? {
    return getValidated(key = key, typeValidator = { it.isJsonPrimitive }) { it.asJsonPrimitive }
}

internal fun JsonObject.getString(key: String?): String? {
    return getValidatedPrimitive(key = key, typeValidator = { it.isString }) { it.asString }
}

/**
 * Gson's addProperty stores JsonNull for a null value, so the key is still written.
 */
internal fun JsonObject.addNumber(key: String, value: Number?): JsonObject {
    addProperty(key, value)
    return this
}

internal fun JsonObject.addString(key: String, value: String?): JsonObject {
    addProperty(key, value)
    return this
}
