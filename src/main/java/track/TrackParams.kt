package track

import com.google.gson.JsonObject

/** Flags of a tracking event, sent as one JSON object. */
class TrackParams {
    private val json = JsonObject()

    fun put(key: String, value: Boolean) {
        json.addProperty(key, value)
    }

    fun toJson(): JsonObject = json.deepCopy()
}
