/*
 * Every writer hands the key and value to the same append extension whatever its declared value
 * type, so the typed writers differ only in what the compiler lets through. Readers all go through
 * primitive first. The numeric readers accept a number or a numeric string, turn a
 * NumberFormatException into null, and give null for a boolean.
 */
package json

import com.dalveren.apm.base.gson.append
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Reads and writes single properties of a JsonObject. Writers return the same object so calls
 * nest; readers give null (or the fallback) for a missing key or a value of another type.
 */
object JsonHelper {

    @JvmStatic
    fun put(obj: JsonObject, key: String, value: Any?): JsonObject = obj.append(key, value)

    @JvmStatic
    fun add(obj: JsonObject, key: String, value: Any?): JsonObject = obj.append(key, value)

    @JvmStatic
    fun addProperty(obj: JsonObject, key: String, value: Any?): JsonObject = obj.append(key, value)

    @JvmStatic
    fun addNumber(obj: JsonObject, key: String, value: Number?): JsonObject = obj.append(key, value)

    @JvmStatic
    fun addString(obj: JsonObject, key: String, value: String?): JsonObject = obj.append(key, value)

    /**
     * Any primitive comes back as its text, so the number 5 gives "5" and true gives "true".
     */
    @JvmStatic
    fun getString(obj: JsonObject?, key: String): String? = primitive(obj, key)?.asString

    @JvmStatic
    fun getString(obj: JsonObject?, key: String, fallback: String): String = getString(obj, key) ?: fallback

    @JvmStatic
    fun getNumber(obj: JsonObject?, key: String): Number? = try {
        primitive(obj, key)?.takeIf { it.isNumber || it.isString }?.asNumber
    } catch (e: NumberFormatException) {
        null
    }

    @JvmStatic
    fun getInt(obj: JsonObject?, key: String): Int? = try {
        // A string goes through integer parsing, so "12" gives 12 but "3.7" throws and gives null,
        // while the number 3.7 is cut to 3.
        primitive(obj, key)?.takeIf { it.isNumber || it.isString }?.asInt
    } catch (e: NumberFormatException) {
        null
    }

    @JvmStatic
    fun getInt(obj: JsonObject?, key: String, fallback: Int): Int = getInt(obj, key) ?: fallback

    @JvmStatic
    fun getLong(obj: JsonObject?, key: String): Long? = try {
        primitive(obj, key)?.takeIf { it.isNumber || it.isString }?.asLong
    } catch (e: NumberFormatException) {
        null
    }

    /**
     * A null object, a missing key, a JSON null, an array or a nested object all give null here.
     */
    private fun primitive(obj: JsonObject?, key: String): JsonPrimitive? =
        obj?.get(key)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
}
