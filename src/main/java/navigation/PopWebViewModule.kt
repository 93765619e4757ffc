package navigation

import android.content.Context
import bridge.BridgeHandler
import com.dalveren.web.sdk.bridge.protocol.navigation.PopWebViewRequest
import com.google.gson.JsonObject

/** The "popWebView" module: a page asks to close with a result; [onPopWebView] closes it. */
abstract class PopWebViewModule<T>(context: Context) : BridgeHandler<T, JsonObject>(
    context,
    @Suppress("UNCHECKED_CAST") (PopWebViewRequest::class.java as Class<T>),
    JsonObject::class.java,
) {
    override fun getModuleName(): String = "popWebView"

    abstract fun onPopWebView(request: T?)

    override fun onBridgeCalled(request: T?) {
        onPopWebView(request)
        sendResponse(JsonObject().apply { addProperty("error", 0) })
    }
}
