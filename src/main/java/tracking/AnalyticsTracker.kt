/*
 * Sends media-page events through TrackerUtils from one shared instance. trackImpression and
 * trackClick fix the operation, and track takes any operation.
 */
package tracking

import app.tracker.TrackerUtils
import com.google.gson.JsonObject

/** Reports the media pages' impressions, clicks and actions through the app's tracker. */
class AnalyticsTracker private constructor() {
    fun trackImpression(data: JsonObject, pageType: String, pageSection: String?, targetType: String?) =
        track(data, pageType, pageSection, targetType, "impression")

    fun trackClick(data: JsonObject, pageType: String, pageSection: String?, targetType: String?) =
        track(data, pageType, pageSection, targetType, "click")

    /**
     * The data object moves from first to last place in the TrackerUtils.track call; the other
     * arguments keep their order.
     */
    fun track(data: JsonObject, pageType: String, pageSection: String?, targetType: String?, operation: String) {
        TrackerUtils.track(pageType, pageSection, targetType, operation, data)
    }

    companion object {
        private val instance = AnalyticsTracker()

        @JvmStatic
        fun getInstance(): AnalyticsTracker = instance
    }
}
