package app.hybrid.bridge

import android.content.Context
import app.login.AppContext
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "getSession": the signed-in driver's user id; empty when no one is signed in. */
class SessionPlugin(context: Context) : JsonBridgeHandler(context, "getSession") {
    override fun onBridgeCalled(request: JsonObject?) {
        succeed(JsonObject().apply { addProperty("userId", AppContext.currentUser().userId()) })
    }
}
