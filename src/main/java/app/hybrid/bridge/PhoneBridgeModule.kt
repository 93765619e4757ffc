/*
 * Handles callPhone by opening the dialer with the number filled in. It never places the call
 * itself.
 */
package app.hybrid.bridge

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "callPhone": opens the dialer with `phoneNumber`. */
class PhoneBridgeModule(context: Context) : JsonBridgeHandler(context, "callPhone") {
    override fun onBridgeCalled(request: JsonObject?) {
        val number = request.string("phoneNumber")
        if (number.isNullOrBlank()) {
            fail("phoneNumber is required")
            return
        }
        try {
            // ACTION_DIAL needs no call permission, and NEW_TASK allows a context that is not an
            // Activity. The number goes into the tel: URI exactly as given, with no escaping.
            getContext().startActivity(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: ActivityNotFoundException) {
            // On a device without a dialer the call fails instead of throwing.
            fail("no dialer available")
            return
        }
        succeed()
    }
}
