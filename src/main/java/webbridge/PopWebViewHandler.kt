package webbridge

import bridge.BridgeHandler
import com.google.gson.JsonObject
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.tracker
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.sdk.bridge.protocol.navigation.PopWebViewRequest
import json.JsonUtils

class PopWebViewHandler(val activity: ToBWebActivity) : NamedWebHandlerFactory {

    override val name: String = "popWebView"

    override fun createHandler(): BridgeHandler<*, *> {
        return object : navigation.PopWebViewModule<PopWebViewRequest>(activity) {
            override fun onPopWebView(request: PopWebViewRequest?) {
                // The request's data JSON is parsed into JsonObject before it is passed to pop; nothing
                // happens when no tracker is set.
                ToBAccountManager.tracker?.pop(activity, JsonUtils.fromJson(request?.data, JsonObject::class.java))
            }
        }
    }
}
