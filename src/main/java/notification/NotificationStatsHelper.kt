package notification

import app.tracker.TrackerUtils
import logging.Logger2

/** Counts a notification the app was handed (shown, opened, from the offline channel) as a tracking record. */
object NotificationStatsHelper {

    fun count(content: String, opened: Boolean, fromOffline: Boolean, detail: String?) {
        Logger2.info("NotificationStats") { "count opened=$opened offline=$fromOffline" }
        TrackerUtils.saveTrackingData(
            dataProvider = {
                TrackerUtils.buildMessageJson("notification content=$content opened=$opened offline=$fromOffline detail=${detail.orEmpty()}")
            }
        )
    }
}
