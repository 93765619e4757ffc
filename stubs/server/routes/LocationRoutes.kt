/*
 * Part of the stand-in for the app's servers (see DriverServer): the driver API's location
 * reports. It keeps each location reported, live or from the app's store of failed reports, and
 * refuses a report that carries no location.
 */
package server.routes

import com.google.gson.JsonObject
import server.DriverServer
import java.util.concurrent.CopyOnWriteArrayList

object LocationRoutes {
    private const val LIVE = "location.live"
    private const val HISTORY = "location.history"

    @Suppress("UNCHECKED_CAST")
    private fun list(key: String) = DriverServer.state.getOrPut(key) { CopyOnWriteArrayList<JsonObject>() } as MutableList<JsonObject>

    /** Locations reported live, oldest first. */
    fun live(): List<JsonObject> = list(LIVE)

    /** Locations reported from the app's store, oldest first. */
    fun history(): List<JsonObject> = list(HISTORY)

    fun register() {
        DriverServer.route("POST", "/api/v2/driver/location/report") { call -> store(call.json(), LIVE) }
        DriverServer.route("POST", "/api/v2/driver/location/history") { call -> store(call.json(), HISTORY) }
    }

    private fun store(request: JsonObject, key: String) = run {
        val locations = request.getAsJsonArray("locations")
        if (locations == null || locations.size() == 0) {
            DriverServer.json(mapOf("error" to 400, "error_msg" to "no locations"))
        } else {
            locations.forEach { list(key).add(it.asJsonObject) }
            DriverServer.json(mapOf("error" to 0, "data" to emptyMap<String, Any>()))
        }
    }
}
