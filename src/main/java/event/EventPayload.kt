package event

import com.google.gson.JsonObject

/** The body of an event sent to a web page. */
class EventPayload(val data: JsonObject) {
    override fun toString(): String = data.toString()
}
