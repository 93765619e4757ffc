package prefetch.json

import com.google.gson.JsonElement as h_2
import com.google.gson.JsonObject as k_2
import com.google.gson.JsonPrimitive as n_2

/**
 * Returns null when the key is null, w rejects it, or typeValidator fails. valueGetter runs only
 * on a validated element.
 */
internal fun <T> k_2.getValidated(
    key: String?,
    typeValidator: (h_2) -> Boolean,
    valueGetter: (h_2) -> T?,
): T? {
    val element = key?.takeIf(this::has)?.let(this::get)?.takeIf(typeValidator)
    return element?.let(valueGetter)
}

internal fun <T> k_2.getValidatedPrimitive(
    key: String?,
    typeValidator: (n_2) -> Boolean,
    valueGetter: (n_2) -> T?,
): T? = getPrimitive(key)?.takeIf(typeValidator)?.let { valueGetter(it) }

internal fun k_2.getPrimitive(key: String?): n_2? {
    return getValidated(key = key, typeValidator = { it.isJsonPrimitive }) { it.asJsonPrimitive }
}

internal fun k_2.getString(key: String?): String? {
    return getValidatedPrimitive(key = key, typeValidator = { it.isString }) { it.asString }
}

/**
 * Returns the same object so calls can be chained.
 */
internal fun k_2.addNumber(key: String, value: Number?): k_2 {
    addProperty(key, value)
    return this
}

internal fun k_2.addString(key: String, value: String?): k_2 {
    addProperty(key, value)
    return this
}
