package analytics.event

import app.apm.wait.ConditionWaiter
import app.apm.wait.EventTracker
import com.google.gson.JsonObject as k_2
import com.google.gson.annotations.SerializedName as c_2

class TypedEvent (
    @c_2("type") var type: Int? = null,
    @c_2("data_type") var dataType: String? = null,
    @c_2("data") var data: k_2? = null,
    @c_2("extra") var extra: k_2? = null,
) : ConditionWaiter {
    override fun onReady() {
        // Passes this event to EventTracker when onReady is called.
        EventTracker.trackTypedEvent(this)
    }
}
