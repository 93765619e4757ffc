package analytics.event

import app.apm.wait.ConditionWaiter
import app.apm.wait.EventTracker
import com.google.gson.JsonObject as k_2
import com.google.gson.annotations.SerializedName as c_2

class PageEvent(
    @c_2("page_type") var pageType: String? = null,
    @c_2("page_section") var pageSection: String? = null,
    @c_2("target_type") var targetType: String? = null,
    @c_2("operation") var operation: String? = null,
    @c_2("data") var data: k_2? = null,
) : ConditionWaiter {
    override fun onReady() {
        // Passes this event to EventTracker when onReady is called. Every field is nullable and
        // may be changed until then.
        EventTracker.trackPageEvent(this)
    }
}
