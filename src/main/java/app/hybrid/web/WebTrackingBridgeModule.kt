/*
 * Accepts a page's tracking event and writes the whole request object to the info log, then
 * replies with success. A null request fails instead.
 */
package app.hybrid.web

import android.content.Context
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject
import logging.Logger2

/** "trackBIEvent": records a page's tracking event in the app log. */
class WebTrackingBridgeModule(context: Context) : JsonBridgeHandler(context, "trackBIEvent") {
    override fun onBridgeCalled(request: JsonObject?) {
        if (request == null) {
            fail("event is required")
            return
        }
        Logger2.info(TAG) { "web event: $request" }
        succeed()
    }

    private companion object {
        const val TAG = "WebTracking"
    }
}
