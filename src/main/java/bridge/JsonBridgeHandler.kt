package bridge

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * A bridge module whose request and answer are plain JSON objects. Answers follow the bridges'
 * common form: `{"error": 0, "data": ...}` on success, `{"error": 1, "errorMsg": ...}` otherwise.
 */
abstract class JsonBridgeHandler(context: Context, private val name: String) :
    BridgeHandler<JsonObject, JsonObject>(context, JsonObject::class.java, JsonObject::class.java) {

    override fun getModuleName(): String = name

    protected fun succeed(data: JsonElement? = null) = sendResponse(JsonObject().apply {
        addProperty("error", 0)
        data?.let { add("data", it) }
    })

    protected fun fail(message: String) = sendResponse(JsonObject().apply {
        addProperty("error", 1)
        addProperty("errorMsg", message)
    })

    protected fun JsonObject?.string(key: String): String? =
        this?.get(key)?.takeUnless { it.isJsonNull }?.asString
}
