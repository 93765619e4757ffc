/*
 * Answers the page's configurePage call. The subclass applies the request, then the page is always
 * sent error 0. T stands for ConfigurePageRequest, whose class is handed to the base.
 */
package configurepage

import android.content.Context
import bridge.BridgeHandler
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest
import com.google.gson.JsonObject

/** The "configurePage" module: a page sets up its screen (rotation); [onConfigurePage] applies it. */
abstract class ConfigurePageModule<T>(context: Context) : BridgeHandler<T, JsonObject>(
    context,
    @Suppress("UNCHECKED_CAST") (ConfigurePageRequest::class.java as Class<T>),
    JsonObject::class.java,
) {
    override fun getModuleName(): String = "configurePage"

    abstract fun onConfigurePage(request: T?)

    override fun onBridgeCalled(request: T?) {
        // If onConfigurePage throws, the line below is not reached and no response is sent.
        onConfigurePage(request)
        sendResponse(JsonObject().apply { addProperty("error", 0) })
    }
}
