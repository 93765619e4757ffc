package tongdun

import android.content.Context
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** The "getTongdunBlackbox" module: the device risk token (black box) the host app gives the pages. */
class TongdunBlackboxModule(context: Context, private val provider: TokenRequestListenerHolder) :
    JsonBridgeHandler(context, "getTongdunBlackbox") {
    override fun onBridgeCalled(request: JsonObject?) {
        provider.requestToken(context) { result ->
            succeed(JsonObject().apply { addProperty("blackbox", result.token) })
        }
    }
}
