package app.hybrid.web

import android.content.Context
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * "webStorage": values pages keep across visits. `action` "set" stores `value` under `key`,
 * "get" answers it (null when unset), "remove" deletes it.
 */
class WebStorageBridgeModule(context: Context) : JsonBridgeHandler(context, "webStorage") {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    override fun onBridgeCalled(request: JsonObject?) {
        val key = request.string("key")
        if (key.isNullOrEmpty()) {
            fail("key is required")
            return
        }
        when (request.string("action")) {
            "set" -> prefs.edit().putString(key, request.string("value")).apply().also { succeed() }
            "get" -> succeed(prefs.getString(key, null)?.let { JsonPrimitive(it) })
            "remove" -> prefs.edit().remove(key).apply().also { succeed() }
            else -> fail("unknown action")
        }
    }

    private companion object {
        const val PREFS = "hybrid_web_storage"
    }
}
