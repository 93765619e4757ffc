package logout

import android.content.Context
import bridge.BridgeHandler
import com.google.gson.JsonObject

/** The "logout" module: the page tells the app the user signed out; [onLogout] gets the page's data. */
abstract class LogoutModule<T>(context: Context) : BridgeHandler<T, JsonObject>(
    context,
    @Suppress("UNCHECKED_CAST") (JsonObject::class.java as Class<T>),
    JsonObject::class.java,
) {
    override fun getModuleName(): String = "logout"

    abstract fun onLogout(data: T?)

    override fun onBridgeCalled(request: T?) {
        onLogout(request)
        sendResponse(JsonObject().apply { addProperty("error", 0) })
    }
}
