package callreport

import app.tracker.TrackerUtils
import com.google.gson.JsonObject

/** Hands the call SDK's tracking events to the app's tracker. */
object InAppCallReporter {
    fun report(callId: String, event: String?, status: String?, source: String?, properties: JsonObject?) =
        TrackerUtils.track(callId, pageSection = event, targetType = source, operation = status, data = properties)
}
