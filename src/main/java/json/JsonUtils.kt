/*
 * The named overloads all end in four fromJson bodies and two writers, each run inside safely. The
 * Gsons overloads pass gsons.gson, and the overload without a Gson uses Gsons.DEFAULT. Overloads
 * taking a Type serve generic targets such as a list of items, which a Class cannot describe.
 */
package json

import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Gson reads and writes with the Gson the caller hands in. Every call returns null instead of
 * throwing when the input is null, malformed or of the wrong shape.
 */
object JsonUtils {

    @JvmStatic
    fun <T> fromJson(gson: Gson, json: String?, clazz: Class<T>): T? =
        safely { json?.let { gson.fromJson(it, clazz) } }

    /**
     * The result is cast to T unchecked, so a mismatched T surfaces as a ClassCastException where
     * the caller uses the value, outside safely.
     */
    @JvmStatic
    fun <T> fromJson(gson: Gson, json: String?, type: Type): T? =
        safely { json?.let { gson.fromJson<T>(it, type) } }

    @JvmStatic
    fun <T> fromJson(gson: Gson, json: JsonElement?, clazz: Class<T>): T? =
        safely { json?.let { gson.fromJson(it, clazz) } }

    @JvmStatic
    fun <T> fromJson(gson: Gson, json: JsonElement?, type: Type): T? =
        safely { json?.let { gson.fromJson<T>(it, type) } }

    @JvmStatic
    fun <T> fromJson(gsons: Gsons, json: String?, type: Type): T? = fromJson(gsons.gson, json, type)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = fromJson(Gsons.DEFAULT, json, clazz)

    @JvmStatic
    fun <T> fromJsonString(gson: Gson, json: String?, clazz: Class<T>): T? = fromJson(gson, json, clazz)

    @JvmStatic
    fun <T> fromJsonWithType(gson: Gson, json: String?, type: Type): T? = fromJson(gson, json, type)

    @JvmStatic
    fun <T> fromJsonElement(gson: Gson, json: JsonElement?, clazz: Class<T>): T? = fromJson(gson, json, clazz)

    /**
     * A null object gives null, not the text "null" that Gson itself writes for it.
     */
    @JvmStatic
    fun toJson(gson: Gson, obj: Any?): String? = safely { obj?.let { gson.toJson(it) } }

    @JvmStatic
    fun toJsonString(gson: Gson, obj: Any?): String? = toJson(gson, obj)

    @JvmStatic
    fun toJsonTree(gson: Gson, obj: Any?): JsonElement? = safely { obj?.let { gson.toJsonTree(it) } }

    @JvmStatic
    fun toJsonTree(gsons: Gsons, obj: Any?): JsonElement? = toJsonTree(gsons.gson, obj)

    /**
     * Catches Exception only, so an Error such as StackOverflowError or OutOfMemoryError still
     * reaches the caller.
     */
    private inline fun <R> safely(block: () -> R?): R? = try {
        block()
    } catch (e: Exception) {
        null
    }
}
