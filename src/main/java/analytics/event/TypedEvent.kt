/*
 * Holds one analytics event keyed by a numeric type and a data type, with optional extra JSON, and
 * passes itself to EventTracker.trackTypedEvent when onReady is called.
 */
package analytics.event

import app.apm.wait.ConditionWaiter
import app.apm.wait.EventTracker
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class TypedEvent (
    @SerializedName("type") var type: Int? = null,
    @SerializedName("data_type") var dataType: String? = null,
    @SerializedName("data") var data: JsonObject? = null,
    @SerializedName("extra") var extra: JsonObject? = null,
) : ConditionWaiter {
    override fun onReady() {
        EventTracker.trackTypedEvent(this)
    }
}
