package w40

import com.dalveren.shopeetracker.TrackerFactory
import com.dalveren.shopeetracker.model.EventDataSource
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import logging.Logger2

/**
 * Sends the user-behaviour events JS reports. An event is a JSON object naming the operation, the
 * page, its section and the target, with its data; one that does not parse is dropped.
 */
object BiTracker {
    private const val TAG = "BiTracker"
    private val gson = Gson()

    /** The share of performance events sent, out of 10000. */
    fun getSampleRate(): Int = 10000

    fun track(event: String?) {
        val json = try {
            JsonParser.parseString(event ?: return).asJsonObject
        } catch (e: RuntimeException) {
            Logger2.warn(TAG) { "dropped event that is not a JSON object: ${e.message}" }
            return
        }
        val source = try {
            EventDataSource(
                event = json.text("operation") ?: return,
                page = json.text("page_type"),
                event_section = json.text("page_section"),
                target = json.text("target_type"),
                data = json.getAsJsonObject("data")?.let { gson.fromJson<Map<String, Any?>>(it, Map::class.java) },
            )
        } catch (e: RuntimeException) {
            Logger2.warn(TAG) { "dropped event with malformed fields: ${e.message}" }
            return
        }
        TrackerFactory.getUbtTracker().track(source)
    }

    private fun JsonObject.text(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString
}
