/*
 * Part of the stand-in for the app's servers (see DriverServer): the order service. It keeps the
 * assignments it offers (by their take token) and the orders drivers took (by driver delivery order
 * id), and answers from them: an assignment is offered through a push of type 14 and may be taken
 * once before its take deadline; a taken order can be dropped, completed (a push of type 13) or
 * cancelled (a push of type 113), and the ongoing ones are listed, with the locations the driver
 * reports for them and the pickups the driver has yet to confirm. Destination orders draw on a
 * quota; dispatch-reminder settings are kept by delivery module.
 */
package server.routes

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import server.DriverServer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object OrderRoutes {

    private const val ASSIGNMENTS = "orders.assignments"
    private const val ORDERS = "orders.taken"
    private const val QUOTA = "orders.destinationQuota"

    /** Take token refused: unknown, already used or past its deadline. */
    const val CODE_TOKEN_INVALID = 1170005

    /** The order was dropped already. */
    const val CODE_ALREADY_DROPPED = 11170001

    const val CODE_NOT_FOUND = 1170404

    @Suppress("UNCHECKED_CAST")
    fun assignments() =
        DriverServer.state.getOrPut(ASSIGNMENTS) { ConcurrentHashMap<String, JsonObject>() } as MutableMap<String, JsonObject>

    @Suppress("UNCHECKED_CAST")
    fun orders() =
        DriverServer.state.getOrPut(ORDERS) { ConcurrentHashMap<String, JsonObject>() } as MutableMap<String, JsonObject>

    private fun quota() = DriverServer.state.getOrPut(QUOTA) { AtomicInteger(3) } as AtomicInteger

    /**
     * Offers [deliveries] (delivery JSON as the app reads it: service_type and delivery_order) as
     * one assignment and pushes it to the driver; returns its take token. The driver has
     * [takeSeconds] to take it; with [autoTake] it is taken for the driver.
     */
    fun assign(deliveries: JsonArray, takeSeconds: Int = 30, autoTake: Boolean = false): String {
        val token = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        val assignment = JsonObject().apply {
            addProperty("assignment_id", UUID.randomUUID().toString())
            addProperty("assign_type", 1)
            addProperty("token", token)
            addProperty("take_duration", takeSeconds * 1000)
            addProperty("take_end_time", (now + takeSeconds * 1000L).toString())
            addProperty("auto_take_enabled", if (autoTake) 1 else 0)
            add("deliveries", deliveries)
            add("ongoing_deliveries", JsonArray().apply { ongoing().forEach { addAll(it.getAsJsonArray("deliveries")) } })
        }
        assignments()[token] = assignment
        if (autoTake) take(token)
        PushRoutes.send(14, assignment, now)
        return token
    }

    private fun ongoing() = orders().values.filter { it.get("status").asString == "ongoing" }

    private fun ok(data: Any?) = DriverServer.json(JsonObject().apply {
        addProperty("code", 0)
        addProperty("msg", "")
        add("data", DriverServer.gson.toJsonTree(data))
    })

    private fun fail(code: Int, msg: String) = DriverServer.json(JsonObject().apply {
        addProperty("code", code)
        addProperty("msg", msg)
    })

    /** Takes the assignment of [token] for the driver; null when it can't be taken. */
    @Synchronized
    fun take(token: String?): JsonObject? {
        val assignment = token?.let { assignments()[it] } ?: return null
        if (assignment.has("taken_by")) return null
        if (System.currentTimeMillis() > assignment.get("take_end_time").asString.toLong()) return null
        val id = UUID.randomUUID().toString()
        assignment.addProperty("taken_by", id)
        val order = JsonObject().apply {
            addProperty("id", id)
            addProperty("token", token)
            addProperty("status", "ongoing")
            add("deliveries", assignment.getAsJsonArray("deliveries"))
        }
        orders()[id] = order
        return order
    }

    /** Completes a taken order and pushes its completion summary; false when it isn't ongoing. */
    fun complete(id: String): Boolean {
        val order = orders()[id]?.takeIf { it.get("status").asString == "ongoing" } ?: return false
        order.addProperty("status", "completed")
        val first = order.getAsJsonArray("deliveries").firstOrNull()?.asJsonObject
        PushRoutes.send(13, JsonObject().apply {
            addProperty("service_type", first?.get("service_type")?.asInt ?: 1)
            add("delivery_order", first?.get("delivery_order"))
            add("driver_delivery_order", JsonObject().apply {
                addProperty("id", id)
                addProperty("total_num", order.getAsJsonArray("deliveries").size())
                addProperty("complete_num", order.getAsJsonArray("deliveries").size())
            })
        })
        return true
    }

    /** Cancels a taken order and pushes the order update; false when it isn't ongoing. */
    fun cancel(id: String, type: String = "user_cancel"): Boolean {
        val order = orders()[id]?.takeIf { it.get("status").asString == "ongoing" } ?: return false
        order.addProperty("status", "cancelled")
        val code = order.getAsJsonArray("deliveries").firstOrNull()?.asJsonObject
            ?.getAsJsonObject("delivery_order")?.get("order_code")?.asString ?: id
        PushRoutes.send(113, JsonObject().apply {
            addProperty("type", type)
            addProperty("order_code", code)
            addProperty("order_type", 1)
        })
        return true
    }

    /** Delivery ids whose pickup the server waits on the driver to confirm. */
    @Suppress("UNCHECKED_CAST")
    fun unresponsivePickups() =
        DriverServer.state.getOrPut("orders.unresponsivePickups") { java.util.concurrent.CopyOnWriteArrayList<String>() } as MutableList<String>

    /** Dispatch-reminder settings by delivery module (103 food, 104 to 107 the others), as the ops set them. */
    @Suppress("UNCHECKED_CAST")
    fun deliveryConfigs() =
        DriverServer.state.getOrPut("orders.deliveryConfigs") { ConcurrentHashMap<Int, JsonObject>() } as MutableMap<Int, JsonObject>

    /** Keeps a location the driver reported for a taken order ([kind]: location or completed-location). */
    private fun locate(id: String, kind: String, body: JsonObject): Boolean {
        val order = orders()[id] ?: return false
        val locations = order.getAsJsonArray("locations") ?: JsonArray().also { order.add("locations", it) }
        locations.add(body.deepCopy().apply { addProperty("kind", kind) })
        return true
    }

    /** The waiting pickups among the ongoing orders, with the order and service type each belongs to. */
    private fun waitingPickups() = unresponsivePickups().mapNotNull { pickup ->
        ongoing().firstNotNullOfOrNull { order ->
            order.getAsJsonArray("deliveries").map { it.asJsonObject }
                .firstOrNull { it.getAsJsonObject("delivery_order")?.get("id")?.asString == pickup }
                ?.let { mapOf("id" to pickup, "driver_delivery_order_id" to order.get("id").asString, "service_type" to it.get("service_type").asInt) }
        }
    }

    fun register() {
        DriverServer.route("GET", "/api/driver/driver-deliveries/unresponsive-pickups") { _ ->
            ok(mapOf("pickups" to waitingPickups()))
        }
        DriverServer.route("POST", "/api/driver/delivery-config/-/action/batch-get") { call ->
            val asked = call.json().getAsJsonArray("configs")?.map { it.asJsonObject }.orEmpty()
            ok(mapOf("configs" to asked.mapNotNull { config ->
                deliveryConfigs()[config.get("module").asInt]?.let {
                    mapOf("ctx_id" to config.get("ctx_id").asString, "parameter" to mapOf("auto_delivery_config" to it))
                }
            }))
        }
        // Before the driver-deliveries prefix route below: the driver goes on with every pickup
        // waiting for a confirmation.
        DriverServer.route("POST", "/api/driver/driver-deliveries/unresponsive-pickups/continue") { _ ->
            val waiting = unresponsivePickups().toList()
            unresponsivePickups().removeAll(waiting)
            ok(mapOf("continued" to waiting))
        }
        DriverServer.route("POST", "/api/driver/driver-deliveries/-/action/take") { call ->
            val order = take(call.json().get("token")?.takeIf { !it.isJsonNull }?.asString)
                ?: return@route fail(CODE_TOKEN_INVALID, "Delivery Token Encode, Decode or Validate error")
            ok(mapOf("driver_delivery_order_id" to order.get("id").asString))
        }
        DriverServer.route("POST", "/api/driver/driver-deliveries/-/action/drop_hvo_delivery") { call ->
            val id = call.json().get("driver_delivery_order_id")?.asString
            val order = id?.let { orders()[it] } ?: return@route fail(CODE_NOT_FOUND, "order not found")
            when (order.get("status").asString) {
                "dropped" -> fail(CODE_ALREADY_DROPPED, "order dropped already")
                "ongoing" -> {
                    order.addProperty("status", "dropped")
                    ok(JsonObject())
                }
                else -> fail(CODE_NOT_FOUND, "order not ongoing")
            }
        }
        DriverServer.route("POST", "/api/driver/driver-deliveries/*") { call ->
            // .../{id}/action/complete, .../{id}/action/cancel, .../{id}/location or .../{id}/completed-location
            val parts = call.path.trim('/').split('/')
            val id = parts.getOrNull(3) ?: ""
            val done = when (parts.lastOrNull()) {
                "complete" -> complete(id)
                "cancel" -> cancel(id)
                "location", "completed-location" -> locate(id, parts.last(), call.json())
                else -> return@route MockResponse().setResponseCode(404)
            }
            if (done) ok(JsonObject()) else fail(CODE_NOT_FOUND, "order not ongoing")
        }
        DriverServer.route("GET", "/api/v1/destination-navigation") { _ ->
            DriverServer.json(JsonObject().apply {
                addProperty("error", 0)
                addProperty("error_msg", "")
                add("data", JsonObject().apply { addProperty("remaining_quota", quota().get()) })
            })
        }
        DriverServer.route("POST", "/api/driver/deliveries/-/assignment") { call ->
            val assignment = call.json().get("token")?.asString?.let { assignments()[it] }
                ?: return@route fail(CODE_TOKEN_INVALID, "unknown token")
            ok(JsonObject().apply {
                add("deliveries", assignment.getAsJsonArray("deliveries"))
                add("ongoing_deliveries", assignment.getAsJsonArray("ongoing_deliveries"))
            })
        }
        DriverServer.route("GET", "/api/driver/v2/driver-deliveries") { _ ->
            ok(JsonObject().apply {
                add("deliveries", JsonArray().apply {
                    ongoing().forEach { order ->
                        add(JsonObject().apply {
                            addProperty("driver_delivery_order_id", order.get("id").asString)
                            add("delivery_orders", order.getAsJsonArray("deliveries"))
                        })
                    }
                })
            })
        }
    }
}
