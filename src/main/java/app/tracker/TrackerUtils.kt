package app.tracker

import analytics.event.EventFactory
import dispatchers.AppDispatchers
import app.datetime.DateUtils2
import app.foreground.AppContextHolder
import com.dalveren.apm.base.gson.toJson
import logging.Logger2
import service.ServiceLocator
import com.google.gson.JsonObject
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.driverdebugonly.service.TrackingClientType
import com.dalveren.foody.driver.driverdebugonly.service.TrackingType
import com.dalveren.foody.driver.test.tracker.data.TrackingItem
import com.dalveren.foody.driver.test.tracker.data.UserBehaviorTrackingInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object TrackerUtils {
    private const val TAG = "TrackerUtils"

    /**
     * Build tracking JSON data with timestamp
     *
     * @param pageType Page type for tracking context
     * @param pageSection Page section for more detailed tracking context
     * @param targetType Target type for tracking context
     * @param operation Operation type or name
     * @param data Additional tracking data (optional, written as an empty string when absent)
     * @return JSON string containing tracking data with timestamp
     */
    private fun buildTrackingJson(
        pageType: String?,
        pageSection: String?,
        targetType: String?,
        operation: String?,
        data: JsonObject?
    ): String {
        // The timestamp has seconds precision, so events within the same second share a timestamp.
        val timeStamp = DateUtils2.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
        val userBehaviorInfo =
            UserBehaviorTrackingInfo(
                pageType,
                pageSection,
                targetType,
                operation
            )
        // Absent data is written as an empty string rather than the text "null".
        val dataStr = data?.toString() ?: ""
        val trackingItem = TrackingItem(timeStamp, userBehaviorInfo,  dataStr)
        return trackingItem.toJson()
    }
    /**
     * Build tracking JSON data with timestamp
     *
     * @param message message data
     * @return JSON string containing tracking data with timestamp
     */
    fun buildMessageJson(message: String?): String {
        val timeStamp = DateUtils2.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
        // Message entries carry no behaviour info, and a null message is stored as an empty
        // string.
        val trackingItem = TrackingItem(timeStamp, null,  message ?: "")
        return trackingItem.toJson()
    }

    /**
     * Track an event and hand the tracking data to the debug-only service
     *
     * @param pageType Page type for tracking context
     * @param pageSection Page section for more detailed tracking context
     * @param targetType Target type for tracking context
     * @param operation Operation type or name
     * @param data Additional tracking data (optional, the page event gets an empty JSON object when absent)
     */
    fun track(
        pageType: String?,
        pageSection: String? = null,
        targetType: String? = null,
        operation: String? = null,
        data: JsonObject? = null
    ) {
        // The debug log is written only in debug builds.
        if(AppContextHolder.isDebug())
            Logger2.debug(TAG){ "pageType=$pageType pageSection=$pageSection targetType=$targetType operation=$operation data=${data.toString()}" }
        // Report the page event
        GlobalScope.launch(AppDispatchers.background()) {
            // This is fire-and-forget: track returns before the event is created, and failures
            // never reach the caller. It runs in a separate launch from the save below, so the two
            // may complete in either order. GlobalScope keeps it alive past the calling screen.
            EventFactory.createPageEvent(
                pageType = pageType,
                pageSection = pageSection,
                targetType = targetType,
                operation = operation,
                data = data ?: JsonObject()
            ).await()
        }
        // Save tracking data
        saveTrackingData(
            dataProvider = {
                buildTrackingJson(pageType, pageSection, targetType, operation, data)
            }
        )
    }

    /**
     * Helper method to save tracking data with custom client type and tracking type
     *
     * Usage example:
     * ```
     * TrackerUtils.saveTrackingData(
     *     dataProvider = {
     *         you json data to string
     *     }
     * )
     * ```
     *
     * @param dataProvider Lambda that provides the data string to be saved
     * @param clientType The client type (e.g., TrackingClientType.NATIVE.value)
     * @param trackingType The tracking type (e.g., TrackingType.USER_BEHAVIOR.value)
     */
    fun saveTrackingData(
        dataProvider: () -> String,
        clientType: String = TrackingClientType.NATIVE.value,
        trackingType: String = TrackingType.USER_BEHAVIOR.value
    ) {
        // The lambda is passed unevaluated, so the JSON is never built when no IDriverDebugOnly
        // service is registered. Building it happens off the caller's thread.
        GlobalScope.launch(AppDispatchers.background()) {
            ServiceLocator.getService(IDriverDebugOnly::class.java)
                ?.saveTrackingData(dataProvider, clientType, trackingType)
        }
    }

    /** Tracks an event that its caller gives as category, action and data (a JSON string). */
    fun buildTrackingJson(pageType: String?, trackingCategory: String?, trackingAction: String?, trackingData: String?) =
        track(pageType, targetType = trackingCategory, operation = trackingAction,
            data = trackingData?.let { runCatching { com.google.gson.JsonParser.parseString(it).asJsonObject }.getOrNull() })

    /** kStr is the page section (the event), kAt the operation, paramsKv the data. */
    fun track(pageType: String?, kStr: String?, kAt: String?, paramsKv: JsonObject?) =
        track(pageType, pageSection = kStr, operation = kAt, data = paramsKv)

    /** event is the target type, view the operation. */
    fun track(pageType: String?, pageSection: String? = null, event: String? = null, data: JsonObject?, view: String?) =
        track(pageType, pageSection, targetType = event, operation = view, data = data)

    /** category is the target type, action the operation, params the data. */
    fun track(pageType: String?, params: JsonObject?, category: String?, action: String?) =
        track(pageType, targetType = category, operation = action, data = params)

    fun trackEvent(
        pageType: String?,
        pageSection: String? = null,
        targetType: String? = null,
        operation: String? = null,
        data: JsonObject? = null
    ) = track(pageType, pageSection, targetType, operation, data)

    fun report(
        pageType: String?,
        pageSection: String? = null,
        targetType: String? = null,
        operation: String? = null,
        data: JsonObject? = null
    ) = track(pageType, pageSection, targetType, operation, data)

    fun record(dataProvider: () -> String, clientType: String, trackingType: String) =
        saveTrackingData(dataProvider, clientType, trackingType)

    fun format(message: String?): String = buildMessageJson(message)

    /** The tracker object itself. */
    val instance: TrackerUtils get() = this
}
