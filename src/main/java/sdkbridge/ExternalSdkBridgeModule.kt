/*
 * Answers a JSON bridge call by looking up the named SDK in ExternalSdkBridge and returning its
 * result or a failure.
 */
package sdkbridge

import android.content.Context
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject
import sdkbridge.impl.ExternalSdkBridge

/** "callExternalSdk": calls the bundled SDK named `sdk` with `params`. */
class ExternalSdkBridgeModule(context: Context, private val bridge: ExternalSdkBridge) :
    JsonBridgeHandler(context, "callExternalSdk") {

    override fun onBridgeCalled(request: JsonObject?) {
        val sdk = request.string("sdk")
        // A missing sdk field and an unknown name both fail, and the message shows null for a
        // missing field.
        if (sdk == null || !bridge.has(sdk)) {
            fail("sdk $sdk is not available")
            return
        }
        succeed(bridge.call(sdk, request?.getAsJsonObject("params")))
    }
}
