package behavior

import app.tracking.events.EventExtrasBuilder
import app.tracking.events.UtmAttributionTracker
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.config.BlockBurstHandler
import com.dalveren.shopeetracker.config.UbtaWhiteListHandler
import com.dalveren.shopeetracker.manager.SessionManager
import com.dalveren.shopeetracker.model.EventDataSource
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.NTPHelper
import com.google.gson.JsonObject

/**
 * Builds one user-behaviour event (type 6): the operation and where it happened, its data (with the
 * campaign parameters of a view merged in) and the extras every event carries.
 */
open class UserBehaviorBuilder(
    var operation: String = "",
    var content: String? = null,
    var extra: Map<String, Any?>? = null,
    var eventId: Long = 0L
) {
    var pageType: String? = null
    var pageSection: String? = null
    var targetType: String? = null
    var data: Map<String, Any?>? = null

    open val eventType: Int = 6

    fun setDataSource(source: EventDataSource) {
        operation = source.event
        pageType = source.page
        pageSection = source.event_section
        targetType = source.target
        data = source.data
    }

    /** True when the white list marks this event to be sent at once. */
    fun isBurst(): Boolean = BlockBurstHandler.checkIsBurst(operation, pageType, pageSection, targetType)

    /** The event, or null when it has no operation, is blocked, or the white list leaves it out. */
    fun build(): JsonObject? {
        if (operation.isEmpty()) return null
        if (BlockBurstHandler.checkIsBlock(operation, pageType, pageSection, targetType)) return null
        if (!UbtaWhiteListHandler.checkIfAllow(operation, pageType, pageSection, targetType)) return null
        val tracker = ShopeeTracker.getInstance()
        val eventData = UtmAttributionTracker.getDataForOperation(operation, data) ?: data
        val otherData = buildMap<String, Any> { extra?.forEach { (key, value) -> if (value != null) put(key, value) } }
        val extras = EventExtrasBuilder.buildExtras(
            operation, pageType, pageSection, targetType,
            tracker.trackingMeta, tracker.configInstance, otherData, eventType == 6
        )
        return JsonObject().apply {
            addProperty("operation", operation)
            addProperty("page_type", pageType)
            addProperty("page_section", pageSection)
            addProperty("target_type", targetType)
            addProperty("content", content)
            addProperty("event_id", eventId)
            addProperty("session_id", SessionManager.sessionId)
            addProperty("timestamp", NTPHelper.getTimeStamp(System.currentTimeMillis()).first)
            add("data", GsonUtils.gson.toJsonTree(eventData))
            add("extra", GsonUtils.gson.toJsonTree(extras))
        }
    }
}
