/*
 * Forwards only tracking events of type v3 to the tracker, as JSON user actions. Null events,
 * other types and every logEvent call are dropped.
 */
package app.startup.tasks

import com.dalveren.sdk.modules.app.tracker.ShopeeTrackerModule
import com.dalveren.sdk.modules.app.tracker.TrackingEvent
import com.dalveren.shopeetracker.model.UserActionV3
import com.dalveren.shopeetracker.utils.GsonUtils

class V3TrackerModule : ShopeeTrackerModule {
    override fun logTrackingEvent(event: TrackingEvent?) {
        if (event?.type == "v3") {
            val json = GsonUtils.toJson(event, false)
            UserActionV3.create(json).log()
        }
    }

    override fun logEvent(event: Any?) {
    }

}
