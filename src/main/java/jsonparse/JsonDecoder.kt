package jsonparse

import com.google.gson.Gson
import com.google.gson.JsonParseException

/**
 * Decodes bridge parameters. Malformed JSON is rethrown as an IllegalArgumentException that
 * carries Gson's error as its cause.
 */
object JsonDecoder {

    private val gson = Gson()

    @JvmStatic
    fun <T> parseJsonObjectWrapException(json: String?, clazz: Class<T>): T? = try {
        json?.let { gson.fromJson(it, clazz) }
    } catch (e: JsonParseException) {
        throw IllegalArgumentException("invalid json for ${clazz.simpleName}", e)
    }
}
