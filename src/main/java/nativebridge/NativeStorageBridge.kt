package nativebridge

import android.content.Context
import app.auth.UserInfoStore
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "setDataToLocalStorage": a page keeps `value` under `key` in the app, read back by "getDataFromLocalStorage". */
class NativeStorageBridge(context: Context) : JsonBridgeHandler(context, "setDataToLocalStorage") {
    override fun onBridgeCalled(request: JsonObject?) {
        val key = request.string("key")
        val value = request.string("value")
        if (key.isNullOrEmpty() || value == null) {
            fail("key and value are required")
            return
        }
        UserInfoStore.putString(key, value)
        succeed()
    }
}
