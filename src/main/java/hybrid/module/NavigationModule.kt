package hybrid.module

import android.content.Context
import app.hybrid.bridge.BaseHybridBridgeModule
import bridge.JsonBridgeHandler
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest
import com.google.gson.JsonObject

/**
 * "navigate": opens `url` as a new hybrid page under the `navbar` it names (title, left button);
 * `popSelf: 1` closes the calling page.
 */
class NavigationModule(context: Context) : JsonBridgeHandler(context, "navigate") {
    private val portal = object : BaseHybridBridgeModule(context) {
        override val moduleName = "navigate"
    }

    override fun onBridgeCalled(request: JsonObject?) {
        val url = request.string("url")
        if (url.isNullOrBlank()) {
            fail("url is required")
            return
        }
        portal.portalWebView(url, request?.get("navbar")?.toString())
        with(portal) { Gsons.getGson().fromJson(request, NavigateRequest::class.java).popSelfIfNecessary() }
        succeed()
    }
}
