package web.bridge

import com.google.gson.JsonObject
import event.EventPayload

/** The open account page, as deep links and SDK events reach it. */
interface DeeplinkCallback {
    fun sendEvent(json: EventPayload)

    /** Hands a deep link's scene data to the page as an SDK event. */
    fun fireData(data: JsonObject) = sendEvent(EventPayload(data))
}
