/*
 * The base class decodes the page's request as NavigateRequest, cast to T, and hands it to
 * onNavigate. Once onNavigate returns, the page gets {"error": 0}, whatever onNavigate did; only
 * an exception thrown there stops that answer.
 */
package navigation

import android.content.Context
import bridge.BridgeHandler
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest
import com.google.gson.JsonObject

/** The "navigate" module: a page asks to open another page; [onNavigate] opens it. */
abstract class NavigateModule<T>(context: Context) : BridgeHandler<T, JsonObject>(
    context,
    @Suppress("UNCHECKED_CAST") (NavigateRequest::class.java as Class<T>),
    JsonObject::class.java,
) {
    override fun getModuleName(): String = "navigate"

    abstract fun onNavigate(request: T?)

    override fun onBridgeCalled(request: T?) {
        onNavigate(request)
        sendResponse(JsonObject().apply { addProperty("error", 0) })
    }
}
