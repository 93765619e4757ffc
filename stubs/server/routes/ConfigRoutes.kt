/*
 * Part of the stand-in for the app's servers (see DriverServer): the config service. It serves the
 * app config (remote settings and feature flags) that a run set, to the platform that asks, and
 * assigns A/B test groups: each experiment a run added puts a user (or, signed out, a device) in
 * one of its groups, the same one on every ask.
 */
package server.routes

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import server.DriverServer

object ConfigRoutes {

    private const val APP_CONFIG = "config.app"
    private const val EXPERIMENTS = "config.experiments"

    /** One experiment: its groups as (group name, parameter), and the track point it belongs to. */
    class Experiment(val groups: List<Pair<String, String>>, val pointId: String?)

    @Suppress("UNCHECKED_CAST")
    private fun configs() =
        DriverServer.state.getOrPut(APP_CONFIG) { ConcurrentHashMap<Int, JsonObject>() } as MutableMap<Int, JsonObject>

    @Suppress("UNCHECKED_CAST")
    private fun experiments() =
        DriverServer.state.getOrPut(EXPERIMENTS) { ConcurrentHashMap<String, Experiment>() } as MutableMap<String, Experiment>

    /** The app config that [platform] (2 for Android) is served. */
    fun setAppConfig(platform: Int, config: JsonObject) {
        configs()[platform] = config
    }

    fun addExperiment(name: String, groups: List<Pair<String, String>>, pointId: String? = null) {
        experiments()[name] = Experiment(groups, pointId)
    }

    private fun error(msg: String) = DriverServer.json(mapOf("code" to 1, "msg" to msg))

    fun register() {
        // The config goes out as JSON text in "data"; a platform with none set gets "{}".
        DriverServer.route("GET", "/api/driver/configs") { call ->
            val platform = call.query("platform")?.toIntOrNull() ?: return@route error("platform required")
            val config = configs()[platform] ?: JsonObject()
            DriverServer.json(mapOf("code" to 0, "msg" to "success", "data" to config.toString()))
        }
        DriverServer.route("POST", "/api/abtest/get_client_experiments") { call ->
            val body = call.json()
            val who = body.get("user_id")?.asLong?.takeIf { it != 0L }?.toString()
                ?: body.get("device_id")?.asString?.takeIf { it.isNotEmpty() }
                ?: return@route error("user_id or device_id required")
            val list = JsonArray()
            experiments().forEach { (name, exp) ->
                if (exp.groups.isEmpty()) return@forEach
                val (group, parameter) = exp.groups[Math.floorMod((who + name).hashCode(), exp.groups.size)]
                list.add(JsonObject().apply {
                    addProperty("name", name)
                    addProperty("group_name", group)
                    addProperty("parameter", parameter)
                    exp.pointId?.let { addProperty("point_id", it) }
                })
            }
            val configs = JsonArray().apply { add(JsonObject().apply { add("experiments", list) }) }
            DriverServer.json(mapOf("code" to 0, "data" to mapOf("configs" to configs)))
        }
    }
}
