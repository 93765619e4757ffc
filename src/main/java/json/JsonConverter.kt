package json

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Converts with one shared plain Gson. Objects become JSON text or a JsonObject tree; text that
 * is not a JSON object parses to null.
 */
object JsonConverter {

    private val gson = Gson()

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    @JvmStatic
    fun stringify(obj: Any?): String = toJson(obj)

    @JvmStatic
    fun serialize(obj: Any?): String = toJson(obj)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = try {
        json?.let { gson.fromJson(it, clazz) }
    } catch (e: Exception) {
        null
    }

    /** An object that does not serialize to a JSON object gives an empty JsonObject. */
    @JvmStatic
    fun toJsonObject(obj: Any?): JsonObject {
        val tree = gson.toJsonTree(obj)
        return if (tree.isJsonObject) tree.asJsonObject else JsonObject()
    }

    @JvmStatic
    fun toJsonObject(json: String?): JsonObject? = parse(json)

    @JvmStatic
    fun toJsonTree(obj: Any?): JsonObject = toJsonObject(obj)

    @JvmStatic
    fun convert(obj: Any?): JsonObject = toJsonObject(obj)

    @JvmStatic
    fun parse(json: String?): JsonObject? = try {
        json?.let { JsonParser.parseString(it) }?.takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun parseJson(json: String?): JsonObject? = parse(json)

    @JvmStatic
    fun parseJsonObject(json: String?): JsonObject? = parse(json)

    @JvmStatic
    fun parseObject(json: String?): JsonObject? = parse(json)
}
