package payload

/** The data of a tracked event: a JSON object, empty when the event has none. */
typealias EventPayload = com.google.gson.JsonObject
