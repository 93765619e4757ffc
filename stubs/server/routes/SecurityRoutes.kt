/*
 * Part of the stand-in for the app's servers (see DriverServer): the security SDK's service. The
 * SDK sends its device reports (the events it collected, as one JSON object by event code) under
 * its base path /shps/; each report is kept, and answered with the risk token the device is to
 * show from then on: a new token for each report, derived from the report itself.
 */
package server.routes

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import server.DriverServer

object SecurityRoutes {

    /** The SDK's base path on this server: its host setting is the server's URL plus "shps". */
    const val BASE_PATH = "/shps/"

    private const val REPORTS = "security.reports"

    /** One device report as received, and the token it was answered with. */
    class Report(val events: JsonObject, val token: String)

    @Suppress("UNCHECKED_CAST")
    fun reports() = DriverServer.state.getOrPut(REPORTS) { CopyOnWriteArrayList<Report>() } as MutableList<Report>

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
