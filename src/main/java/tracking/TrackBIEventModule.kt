package tracking

import android.content.Context
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject
import tob.acc.config.BiTracker

/** The "trackBIEvent" module: a page's BI event goes to the host app's tracker. */
class TrackBIEventModule(context: Context, private val tracker: BiTracker) : JsonBridgeHandler(context, "trackBIEvent") {
    override fun onBridgeCalled(request: JsonObject?) {
        if (request == null) {
            fail("event is required")
            return
        }
        tracker.track(request)
        succeed()
    }
}
