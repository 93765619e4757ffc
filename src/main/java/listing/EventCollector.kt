package listing

import actiondata.ActionContent
import app.tracker.TrackerUtils
import com.google.gson.JsonObject

/** Tracks which notices of the notification center the driver has seen. */
object EventCollector {
    /** The notice [content] was on screen at [position] and has scrolled away. */
    fun onItemExposed(content: ActionContent, position: Int) {
        TrackerUtils.track(
            "foody_driver_notifications",
            targetType = "notification",
            operation = "impression",
            data = JsonObject().apply {
                addProperty("action_id", content.actionId)
                addProperty("position", position)
                addProperty("read", content.read)
            }
        )
    }
}
