/*
 * Part of the stand-in for the app's servers (see DriverServer): the prefetched driver APIs that no other
 * area serves. The heat map answers the demand around the location it is sent, per service type asked. When
 * prefetching is switched off here ([disablePrefetch]), a request the app marks as a prefetch
 * (x-foody-prefetch: 1) is answered with X-SF-Disable-Prefetch: 1, the server's signal to stop prefetching.
 */
package server.routes

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import server.DriverServer
import server.ServerCall

object PrefetchRoutes {

    private const val DISABLED = "prefetch.disabled"

    fun disablePrefetch(disabled: Boolean) {
        DriverServer.state[DISABLED] = disabled
    }

    private fun answer(call: ServerCall, body: Any): MockResponse {
        val response = DriverServer.json(body)
        if (DriverServer.state[DISABLED] == true && call.header("x-foody-prefetch") == "1") {
            response.setHeader("X-SF-Disable-Prefetch", "1")
        }
        return response
    }

    fun register() {
        DriverServer.route("POST", "/api/v1/heatmap") { call ->
            val request = call.json()
            val lat = request.get("latitude")?.asString?.toDoubleOrNull()
            val lon = request.get("longitude")?.asString?.toDoubleOrNull()
            if (lat == null || lon == null) return@route DriverServer.json(mapOf("code" to 400, "msg" to "location missing"))
            val types = request.getAsJsonArray("service_types") ?: JsonArray()
            val cells = JsonArray()
            for (dLat in -1..1) for (dLon in -1..1) {
                cells.add(JsonObject().apply {
                    addProperty("latitude", lat + dLat * 0.01)
                    addProperty("longitude", lon + dLon * 0.01)
                    // Demand falls off with the distance from the driver, per service type asked
                    addProperty("level", (types.size() * (3 - Math.abs(dLat) - Math.abs(dLon))))
                })
            }
            answer(call, JsonObject().apply {
                addProperty("code", 0)
                add("data", JsonObject().apply {
                    add("service_types", types)
                    add("cells", cells)
                })
            })
        }
    }
}
