package chat2

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * What a notification reports when it is shown and tapped: the push it came from (type and seq
 * id, which callers also name pushId or seq_id), what it is about, and how it sounds.
 */
class ReportInfo(
    @SerializedName("push_type") val pushType: Int? = null,
    pushId: String? = null,
    seqId: String? = null,
    seq_id: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("biz_id") val bizId: String? = null,
    @SerializedName("page_name") val pageName: String? = null,
    @SerializedName("channel_name") val channelName: String? = null,
    @SerializedName("event_name") val eventName: String? = null,
    @SerializedName("event_target") val eventTarget: String? = null,
    @SerializedName("sound_name") val soundName: String? = null,
    @SerializedName("destination") val destination: String? = null,
) {
    @SerializedName("seq_id")
    val seqId: String? = seqId ?: seq_id ?: pushId

    /** The set fields, as the tracker's event parameters. */
    val trackData: JsonObject
        get() = JsonObject().apply {
            pushType?.let { addProperty("push_type", it) }
            seqId?.let { addProperty("seq_id", it) }
            type?.let { addProperty("type", it) }
            bizId?.let { addProperty("biz_id", it) }
            pageName?.let { addProperty("page_name", it) }
            channelName?.let { addProperty("channel_name", it) }
            eventName?.let { addProperty("event_name", it) }
            eventTarget?.let { addProperty("event_target", it) }
        }
}
