package app.apm.wait

import app.event.BaseEvent
import com.google.gson.JsonObject as k_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Payload with a data type, data and optional extra; `type` is not serialized.
 */
class TypedPayload(
    @JvmField @Transient val type: Int,
    @c_2("data_type") private val dataType: String,
    @c_2("data") private val data: k_2,
    @c_2("extra") private val extra: k_2?
) : BaseEvent() {

    /**
     * The type comes from the constructor and is transient, so only this getter reports it.
     */
    override fun getType(): Int {
        return type
    }
}
