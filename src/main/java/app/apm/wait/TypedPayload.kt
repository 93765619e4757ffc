package app.apm.wait

import app.event.BaseEvent
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * Payload with a data type, data and optional extra; `type` is not serialized.
 */
class TypedPayload(
    @JvmField @Transient val type: Int,
    @SerializedName("data_type") private val dataType: String,
    @SerializedName("data") private val data: JsonObject,
    @SerializedName("extra") private val extra: JsonObject?
) : BaseEvent() {

    /**
     * The type comes from the constructor and is transient, so only this getter reports it.
     */
    override fun getType(): Int {
        return type
    }
}
