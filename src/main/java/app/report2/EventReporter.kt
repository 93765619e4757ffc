/*
 * Sends analytics events without blocking the caller. Each report builds a payload object with
 * code, msg, exception, operation and action. launchReport then passes that payload, together with
 * an optional extra object, to EventFactory on the IO dispatcher. The timed variants first add a
 * time_cost entry to extra and then delegate to launchReport.
 */
package app.report2

import analytics.event.EventFactory
import com.google.gson.JsonObject
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object EventReporter {
    /**
     * orEmpty turns a null operation or action into an empty string, so the payload carries all
     * five keys on every report.
     */
    private fun createPayload(code: Int, msg: String, exception: String, operation: String?, action: String?): JsonObject {
        return JsonObject().apply {
            addProperty("code", code)
            addProperty("msg", msg)
            addProperty("exception", exception)
            addProperty("operation", operation.orEmpty())
            addProperty("action", action.orEmpty())
        }
    }

    /** A timed event whose [label] names what was timed. */
    fun reportWithTimeCost(code: Int, timeCost: Long, label: String) = reportWithTimeCost(code, timeCost, msg = label)

    fun reportWithTimeCost(
        code: Int,
        timeCost: Long,
        msg: String = "",
        exception: String = "",
        operation: String? = null,
        action: String? = null,
        extra: JsonObject? = null
    ) {
        // With no extra given, a new JsonObject is created, so time_cost is sent in every case.
        val ext = extra ?: JsonObject()
        // When a caller passes its own extra, addProperty writes into that same object, so it
        // keeps time_cost afterwards; any time_cost key it already held is replaced.
        ext.addProperty("time_cost", timeCost)
        launchReport(code, msg, exception, operation, action, ext)
    }

    /** Reports a state change; eventStateList is the message that describes it. */
    fun launchReport(code: Int, eventStateList: String) = launchReport(code, msg = eventStateList)

    fun launchReport(
        code: Int,
        msg: String = "",
        exception: String = "",
        operation: String? = null,
        action: String? = null,
        extra: JsonObject? = null
    ) {
        // The coroutine is launched on GlobalScope, so it is tied to no lifecycle, and this
        // function returns before the event is created or sent.
        GlobalScope.launch(AppDispatchers.io()) {
            val itemCreationEvent = EventFactory.createTypedEvent(
                1701,
                "1704",
                createPayload(code, msg, exception, operation, action),
                extra
            )
            itemCreationEvent.await()
        }
    }
}
