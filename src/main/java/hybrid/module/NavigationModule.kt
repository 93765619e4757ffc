package hybrid.module

import android.app.Activity
import android.content.Context
import bridge.JsonBridgeHandler
import com.dalveren.android.router.service.IRouterService
import com.google.gson.JsonObject
import service.ServiceLocator

/** "navigate": opens `url` as a new hybrid page; `popSelf: 1` closes the calling page. */
class NavigationModule(context: Context) : JsonBridgeHandler(context, "navigate") {
    override fun onBridgeCalled(request: JsonObject?) {
        val url = request.string("url")
        if (url.isNullOrBlank()) {
            fail("url is required")
            return
        }
        val opened = ServiceLocator.get(IRouterService::class.java)?.build(HYBRID_PATH)?.putString("url", url)
            ?.show(getContext()) ?: false
        if (!opened) {
            fail("no page for $url")
            return
        }
        if (request.string("popSelf") == "1") (getContext() as? Activity)?.finish()
        succeed()
    }

    private companion object {
        const val HYBRID_PATH = "/main/hybrid"
    }
}
