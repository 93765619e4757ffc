/*
 * Part of the stand-in for the app's servers (see DriverServer): the security SDK's service. The
 * SDK sends its device reports (the events it collected, as one JSON object by event code) under
 * its base path /shps/; each report is kept, and answered with the risk token the device is to
 * show from then on: a new token for each report, derived from the report itself. Its anti-bot check holds back
 * the next call to a path it flags, answering it with a traffic check that asks for the captcha. The captcha page
 * (/verify/traffic) shows a code to type: the page checks the answer here and hands the result to the app through
 * its bridge module "popWebView" (status 3 with a certificate when the code was right, status 2 when not); its close
 * button calls "didTapBack".
 */
package server.routes

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random
import okhttp3.mockwebserver.MockResponse
import server.DriverServer
import server.ServerCall

object SecurityRoutes {

    /** The SDK's base path on this server: its host setting is the server's URL plus "shps". */
    const val BASE_PATH = "/shps/"

    private const val REPORTS = "security.reports"

    private const val TRAFFIC_CHECKS = "security.trafficChecks"

    private const val CHALLENGES = "security.challenges"

    /** The status a passed check answers, with its certificate; a failed one answers [CHECK_FAILED]. */
    private const val CHECK_PASSED = 3
    const val CHECK_FAILED = 2

    /** The code of an answer (HTTP 418) that holds a call back until the traffic is verified. */
    const val TRAFFIC_CHECK_ERROR = 90309999

    /** One device report as received, and the token it was answered with. */
    class Report(val events: JsonObject, val token: String)

    @Suppress("UNCHECKED_CAST")
    fun reports() = DriverServer.state.getOrPut(REPORTS) { CopyOnWriteArrayList<Report>() } as MutableList<Report>

    @Suppress("UNCHECKED_CAST")
    private fun trafficChecks() =
        DriverServer.state.getOrPut(TRAFFIC_CHECKS) { ConcurrentHashMap.newKeySet<String>() } as MutableSet<String>

    /** The code each captcha page shows, by the tracking id of the call it was opened for. */
    @Suppress("UNCHECKED_CAST")
    private fun challenges() = DriverServer.state.getOrPut(CHALLENGES) { ConcurrentHashMap<String, String>() } as MutableMap<String, String>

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
        challenges()[trackingId] = "%04d".format(Random.nextInt(10_000))
        return DriverServer.json(mapOf("error" to TRAFFIC_CHECK_ERROR, "action_type" to 3, "challenge_type" to 1,
            "tracking_id" to trackingId, "captcha_extra_info" to mapOf("tracking_id" to trackingId)), 418)
    }

    fun register() {
        DriverServer.route("GET", "/verify/traffic") { call ->
            val trackingId = call.query("anti_bot_tracking_id").orEmpty()
            val code = challenges()[trackingId] ?: return@route MockResponse().setResponseCode(404)
            MockResponse().setResponseCode(200).setHeader("Content-Type", "text/html; charset=utf-8").setBody(
                """<!DOCTYPE html><html><head><meta name="viewport" content="width=device-width"><title>Verify</title></head>
                |<body><p>Type this code to go on: <b id="code">$code</b></p><input id="answer" type="text">
                |<button onclick="check()">Verify</button><button onclick="leave()">Close</button>
                |<script>${captchaScript(trackingId)}</script></body></html>""".trimMargin())
        }
        // One answer a page: the code, right or wrong, is used up.
        DriverServer.route("POST", "/verify/traffic/check") { call ->
            val body = call.json()
            val code = body.get("tracking_id")?.takeUnless { it.isJsonNull }?.asString?.let { challenges().remove(it) }
            val answer = body.get("answer")?.takeUnless { it.isJsonNull }?.asString
            if (code == null || answer != code) {
                DriverServer.json(mapOf("status" to CHECK_FAILED))
            } else {
                DriverServer.json(mapOf("status" to CHECK_PASSED, "af_certificate" to "ac-" + UUID.randomUUID()))
            }
        }
        DriverServer.route("*", "$BASE_PATH*") { call ->
            val events = runCatching { JsonParser.parseString(call.body).asJsonObject }.getOrNull()
                ?: return@route DriverServer.json(mapOf("error" to "report is not a JSON object"), 400)
            val digest = MessageDigest.getInstance("SHA-256").digest(call.body.toByteArray())
            val token = "rt" + (reports().size + 1) + "-" + digest.take(12).joinToString("") { "%02x".format(it) }
            reports().add(Report(events, token))
            DriverServer.json(mapOf("token" to token))
        }
    }

    private fun captchaScript(trackingId: String) = """
        function check() {
          fetch('/verify/traffic/check', {method: 'POST', headers: {'Content-Type': 'application/json'},
            body: JSON.stringify({tracking_id: '$trackingId', answer: document.getElementById('answer').value})})
            .then(function (r) { return r.text(); })
            .then(function (result) {
              JSBridge.postMessage(JSON.stringify({module: 'popWebView', callbackId: 'check', data: {data: result}}));
            });
        }
        function leave() {
          JSBridge.postMessage(JSON.stringify({module: 'didTapBack', callbackId: 'leave'}));
        }"""
}
