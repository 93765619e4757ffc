/*
 * Holds one page-level analytics event, whose fields Gson serializes under the snake_case names
 * given, and passes itself to EventTracker.trackPageEvent when onReady is called.
 */
package analytics.event

import app.apm.wait.ConditionWaiter
import app.apm.wait.EventTracker
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class PageEvent(
    @SerializedName("page_type") var pageType: String? = null,
    @SerializedName("page_section") var pageSection: String? = null,
    @SerializedName("target_type") var targetType: String? = null,
    @SerializedName("operation") var operation: String? = null,
    @SerializedName("data") var data: JsonObject? = null,
) : ConditionWaiter {
    override fun onReady() {
        EventTracker.trackPageEvent(this)
    }
}
