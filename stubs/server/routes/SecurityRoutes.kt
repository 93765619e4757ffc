/*
 * Part of the stand-in for the app's servers (see DriverServer): the security SDK's service. The
 * SDK sends its device reports (the events it collected, as one JSON object by event code) under
 * its base path /shps/; each report is kept, and answered with the risk token the device is to
 * show from then on: a new token for each report, derived from the report itself. Its anti-bot check holds back
 * the next call to a path it flags, answering it with a traffic check that asks for the captcha.
 */
package server.routes

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.MockResponse
import server.DriverServer
import server.ServerCall

object SecurityRoutes {

    /** The SDK's base path on this server: its host setting is the server's URL plus "shps". */
    const val BASE_PATH = "/shps/"

    private const val REPORTS = "security.reports"

    private const val TRAFFIC_CHECKS = "security.trafficChecks"

    /** The code of an answer (HTTP 418) that holds a call back until the traffic is verified. */
    const val TRAFFIC_CHECK_ERROR = 90309999

    /** One device report as received, and the token it was answered with. */
    class Report(val events: JsonObject, val token: String)

    @Suppress("UNCHECKED_CAST")
    fun reports() = DriverServer.state.getOrPut(REPORTS) { CopyOnWriteArrayList<Report>() } as MutableList<Report>

    @Suppress("UNCHECKED_CAST")
    private fun trafficChecks() =
        DriverServer.state.getOrPut(TRAFFIC_CHECKS) { ConcurrentHashMap.newKeySet<String>() } as MutableSet<String>

    /** The anti-bot check flags [target] (a path with its query): its next call is answered with a traffic check. */
    fun checkTraffic(target: String) {
        trafficChecks().add(target)
    }

    /**
     * The answer to a flagged call, which uses the flag up: 418 with [TRAFFIC_CHECK_ERROR], asking for the captcha
     * page (action 3, challenge 1) under a tracking id of this call; null for a call the check lets through.
     */
    fun trafficCheck(call: ServerCall): MockResponse? {
        if (!trafficChecks().remove(call.request.path)) return null
        val trackingId = "tc" + DriverServer.received.indexOf(call)
        return DriverServer.json(mapOf("error" to TRAFFIC_CHECK_ERROR, "action_type" to 3, "challenge_type" to 1,
            "tracking_id" to trackingId, "captcha_extra_info" to mapOf("tracking_id" to trackingId)), 418)
    }

    fun register() {
        DriverServer.route("*", "$BASE_PATH*") { call ->
            val events = runCatching { JsonParser.parseString(call.body).asJsonObject }.getOrNull()
                ?: return@route DriverServer.json(mapOf("error" to "report is not a JSON object"), 400)
            val digest = MessageDigest.getInstance("SHA-256").digest(call.body.toByteArray())
            val token = "rt" + (reports().size + 1) + "-" + digest.take(12).joinToString("") { "%02x".format(it) }
            reports().add(Report(events, token))
            DriverServer.json(mapOf("token" to token))
        }
    }
}
