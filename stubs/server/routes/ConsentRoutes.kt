/*
 * Part of the stand-in for the app's servers (see DriverServer): the consent service. It keeps the consent
 * documents with their current version and whether every driver must agree to them, and each driver's
 * answer (agree or decline, and to which version). A driver must answer a required document again once a
 * newer version of it is published. Drivers are known by their session token (X-SF-Token); calls
 * without one count as driver 0.
 */
package server.routes

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import server.DriverServer
import server.ServerCall
import signin.SignInService
import java.util.concurrent.ConcurrentHashMap

object ConsentRoutes {
    const val AGREE = 1
    const val DECLINE = 2
    const val CODE_UNKNOWN_CONSENT = 40401
    const val CODE_OLD_VERSION = 40901

    /** A published document: its version and whether every driver must agree to it. */
    class Document(val version: Int, val required: Boolean)

    /** A driver's answer: agree or decline, given to a version. */
    class Reply(val status: Int, val version: Int)

    private const val DOCUMENTS = "consent.documents"
    private const val REPLIES = "consent.replies"

    /** The documents the service starts with: the terms every driver signs, and the two optional ones. */
    private val INITIAL = mapOf(
        "term_of_service" to true,
        "privacy_policy" to true,
        "marketing_communication" to false,
        "data_sharing_affiliates" to false,
        "spx_term_of_service" to true,
        "spx_same_day_term_of_service" to true,
        "term_of_cod_for_spx_instant_shopee" to true,
        "spx_hub_registration" to true,
    )

    @Suppress("UNCHECKED_CAST")
    fun documents() = DriverServer.state.getOrPut(DOCUMENTS) {
        ConcurrentHashMap<String, Document>().apply { INITIAL.forEach { (id, required) -> put(id, Document(1, required)) } }
    } as MutableMap<String, Document>

    /** Answers by driver uid, then consent id. */
    @Suppress("UNCHECKED_CAST")
    fun replies() = DriverServer.state.getOrPut(REPLIES) { ConcurrentHashMap<Long, MutableMap<String, Reply>>() }
        as MutableMap<Long, MutableMap<String, Reply>>

    /** Publishes [consentId] in a new version (or for the first time); drivers must answer it again. */
    fun publish(consentId: String, required: Boolean = true): Int {
        val version = (documents()[consentId]?.version ?: 0) + 1
        documents()[consentId] = Document(version, required)
        return version
    }

    private fun driverOf(call: ServerCall): Long = SignInService.driverOf(call.header("X-SF-Token"))?.uid ?: 0L

    private fun item(consentId: String, document: Document, reply: Reply?) = JsonObject().apply {
        addProperty("consent_id", consentId)
        addProperty("version", document.version)
        addProperty("status", reply?.status ?: 0)
        addProperty("reply_version", reply?.version ?: 0)
        addProperty("required", document.required && (reply?.status != AGREE || reply.version < document.version))
    }

    private fun answer(code: Int, data: Any? = null, msg: String? = null): MockResponse =
        DriverServer.json(JsonObject().apply {
            addProperty("code", code)
            msg?.let { addProperty("msg", it) }
            when (data) {
                is JsonObject -> add("data", data)
                is JsonArray -> add("data", data)
            }
        })

    fun register() {
        DriverServer.route("GET", "/api/driver/consents/reply-status") { call ->
            val mine = replies()[driverOf(call)].orEmpty()
            val list = JsonArray()
            documents().toSortedMap().forEach { (id, document) -> list.add(item(id, document, mine[id])) }
            answer(0, JsonObject().apply { add("consents", list) })
        }
        DriverServer.route("POST", "/api/driver/consents/reply") { call ->
            val body = call.json()
            val consentId = body.get("consent_id")?.asString
            val document = consentId?.let { documents()[it] }
                ?: return@route answer(CODE_UNKNOWN_CONSENT, msg = "unknown consent $consentId")
            val status = body.get("status")?.asInt ?: 0
            if (status != AGREE && status != DECLINE) return@route answer(400, msg = "status must be $AGREE or $DECLINE")
            val version = body.get("version")?.asInt ?: 0
            if (version != document.version) {
                return@route answer(CODE_OLD_VERSION, msg = "version $version is not the current ${document.version}")
            }
            val reply = Reply(status, version)
            replies().getOrPut(driverOf(call)) { ConcurrentHashMap() }[consentId] = reply
            answer(0, item(consentId, document, reply))
        }
    }
}
