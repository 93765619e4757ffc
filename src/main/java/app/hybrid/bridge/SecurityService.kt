/*
 * Handles getSecurityInfo by answering "rooted" with the result of
 * NativeAppBridge.is3Jai1br3akOrR00ted. The result is computed anew on every call, and the request
 * is ignored.
 */
package app.hybrid.bridge

import android.content.Context
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject
import nativeapp.NativeAppBridge

/** "getSecurityInfo": whether the device looks rooted. */
class SecurityService(context: Context) : JsonBridgeHandler(context, "getSecurityInfo") {
    override fun onBridgeCalled(request: JsonObject?) {
        succeed(JsonObject().apply { addProperty("rooted", NativeAppBridge.is3Jai1br3akOrR00ted()) })
    }
}
