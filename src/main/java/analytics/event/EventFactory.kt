/*
 * Builds the page and typed analytics events and returns them only as ConditionWaiter, so a caller
 * can schedule them without knowing their class; each event reports itself to EventTracker when
 * its onReady runs.
 */
package analytics.event

import app.apm.wait.ConditionWaiter
import com.google.gson.JsonObject

object EventFactory {

    fun createTypedEvent(
        type: Int,
        dataType: String,
        data: JsonObject,
        extra: JsonObject?
    ) : ConditionWaiter {
        return TypedEvent(type, dataType, data, extra)
    }

    fun createPageEvent(
        pageType: String?,
        pageSection: String?,
        targetType: String?,
        operation: String?,
        data: JsonObject?
    ) : ConditionWaiter {
        return PageEvent(pageType, pageSection, targetType, operation, data)
    }

    fun createViewEvent(
        pageType: String?,
        pageSection: String? = null,
        targetType: String? = null,
        data: JsonObject? = null
    ) : ConditionWaiter {
        // Fixes operation to "view" and leaves any omitted fields null.
        return createPageEvent(
            pageType = pageType,
            pageSection = pageSection,
            targetType = targetType,
            operation = "view",
            data = data
        )
    }
}
