/*
 * Answers the "configurePage" bridge call. It maps the page's navbar message onto the title bar of
 * the hosting context, which must be a DecoratorProvider, and it always sends a reply.
 */
package app.hybrid.web

import android.content.Context
import bridge.BridgeHandler
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest
import com.google.gson.JsonObject
import titlebar.TitleBarMapper
import webview.DecoratorProvider

/** "configurePage": sets the hosting page's title bar from the page's `config.navbar`. */
class WebPageBridgeModule(context: Context) :
    BridgeHandler<ConfigurePageRequest, JsonObject>(context, ConfigurePageRequest::class.java, JsonObject::class.java) {

    override fun getModuleName(): String = "configurePage"

    override fun onBridgeCalled(request: ConfigurePageRequest?) {
        val navbar = request?.config?.navbar
        val titleBar = (getContext() as? DecoratorProvider)?.getFenmeNiaBar()
        if (navbar != null && titleBar != null) {
            titleBar.setInfo(TitleBarMapper.fromNavbarMessage(navbar))
        }
        // The error is 0 only when both the navbar and the title bar existed and the bar was
        // updated. Otherwise it is 1 and nothing is changed.
        sendResponse(JsonObject().apply { addProperty("error", if (navbar != null && titleBar != null) 0 else 1) })
    }
}
