/*
 * Part of the stand-in for the app's servers (see DriverServer): the tracking service. It keeps the
 * event batches that the tracker uploads, serves the tracker's config and white list that a run
 * set, and answers deferred-deep-link requests from the links it was given.
 */
package server.routes

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import server.DriverServer
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object TrackingRoutes {

    private const val BATCHES = "tracking.batches"
    private const val CONFIG = "tracking.config"
    private const val WHITE_LIST = "tracking.whitelist"
    private const val DDL_LINKS = "tracking.ddl"

    @Suppress("UNCHECKED_CAST")
    private fun batches() =
        DriverServer.state.getOrPut(BATCHES) { CopyOnWriteArrayList<JsonObject>() } as MutableList<JsonObject>

    @Suppress("UNCHECKED_CAST")
    private fun ddlLinks() =
        DriverServer.state.getOrPut(DDL_LINKS) { ConcurrentHashMap<String, String>() } as MutableMap<String, String>

    /** Every event batch received (user behaviour, performance and APMS), oldest first. */
    fun batches(type: Int? = null): List<JsonObject> =
        batches().filter { type == null || it.get("type")?.asInt == type }

    /** Every event received, across batches, oldest first. */
    fun events(type: Int? = null): List<JsonObject> =
        batches(type).flatMap { batch -> batch.getAsJsonArray("events").mapNotNull { it as? JsonObject } }

    /** The data of the APMS records of [task] received (each event of an APMS batch is one record, Base64 JSON), oldest first. */
    fun apmsData(task: String? = null): List<JsonObject> = batches(5)
        .flatMap { batch -> batch.getAsJsonArray("events").map { JsonParser.parseString(String(Base64.getDecoder().decode(it.asString))).asJsonObject } }
        .filter { task == null || it.get("task")?.asString == task }
        .mapNotNull { it.getAsJsonObject("data") }

    /** The tracker config that the config URL serves (its keys hold per-locale values). */
    fun setConfig(config: JsonObject) {
        DriverServer.state[CONFIG] = config
    }

    fun setWhiteList(whiteList: JsonObject) {
        DriverServer.state[WHITE_LIST] = whiteList
    }

    /** The deep link that a device or a clipboard token brought to the app. */
    fun addDeferredLink(deviceIdOrToken: String, link: String) {
        ddlLinks()[deviceIdOrToken] = link
    }

    fun register() {
        val takeBatch = { call: server.ServerCall ->
            val batch = call.json()
            val events = batch.get("events") as? JsonArray
            if (events == null) {
                DriverServer.json(mapOf("code" to 1, "msg" to "no events"), 400)
            } else {
                batches().add(batch)
                DriverServer.json(mapOf("code" to 0, "received" to events.size()))
            }
        }
        DriverServer.route("POST", "/v4/event_batch", takeBatch)
        DriverServer.route("POST", "/apms/v1/event_batch", takeBatch)
        DriverServer.route("GET", "/ccms/app/track_config/lite_config_v2.json") {
            DriverServer.json(DriverServer.state[CONFIG] ?: JsonObject())
        }
        DriverServer.route("GET", "/tracker/*") { call ->
            val whiteList = DriverServer.state[WHITE_LIST]
            if (whiteList == null || !call.path.endsWith("/static/ubta/tp_whitelist.json")) {
                DriverServer.json(mapOf("code" to 404), 404)
            } else {
                DriverServer.json(whiteList)
            }
        }
        DriverServer.route("POST", "/mmp/v1/ddl") { call ->
            val request = call.json()
            val keys = listOf("clipboard", "device_id", "advertising_id", "appsflyer_id")
                .mapNotNull { request.get(it)?.asString?.takeIf(String::isNotEmpty) }
            val link = keys.firstNotNullOfOrNull { ddlLinks()[it] }
            val answer = JsonObject()
            if (link != null) answer.addProperty("ddl", Base64.getEncoder().encodeToString(link.toByteArray()))
            DriverServer.json(answer)
        }
    }
}
