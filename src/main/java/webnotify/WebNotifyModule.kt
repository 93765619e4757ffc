package webnotify

import android.content.Context
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/**
 * The "webNotify" module: the page tells the app something happened, as
 * `{"type": name, "data": {...}}`; [onNotify] gets each notice that names its type.
 */
abstract class WebNotifyModule(context: Context) : JsonBridgeHandler(context, "webNotify") {

    abstract fun onNotify(type: String, data: JsonObject?)

    override fun onBridgeCalled(request: JsonObject?) {
        val type = request.string("type")
        if (type.isNullOrEmpty()) {
            fail("type is required")
            return
        }
        onNotify(type, request?.get("data")?.takeIf { it.isJsonObject }?.asJsonObject)
        succeed()
    }
}
