/*
 * Part of the stand-in for the app's servers (see DriverServer): the account service's calls.
 * Biometric sign-in keys are registered per driver with the device fingerprint they were made on
 * (enable, checked against the JWT the key signed), a sign-in challenge is issued and its signed
 * answer verified with that key (giving a sign-in nonce of the sign-in stand-in), keys of a device
 * are dropped (disable). The driver API's account calls: the device's push token, whether a change
 * of sign-in details needs a face check (it does once a face is on record for the driver), the face
 * check's verification (the first face a driver sends is kept; later ones pass when they match it),
 * and account deletion (refused while something blocks it).
 * Drivers are known through the sign-in stand-in by their session token (X-SF-Token).
 */
package server.routes

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import server.DriverServer
import server.ServerCall
import signin.SignInService
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

object AccountRoutes {
    const val CODE_BIOMETRICS_DISABLED = 48401150
    const val CODE_VERIFY_FAILED = 48401001

    /** A driver's biometric key: its public key (Base64 X.509) and the device it was made on. */
    class BiometricKey(val publicKey: String, val fingerprint: String?)

    private const val KEYS = "account.biometric_keys"
    private const val CHALLENGES = "account.challenges"
    private const val PUSH_TOKENS = "account.push_tokens"
    private const val FACES = "account.faces"
    private const val BLOCKED = "account.deletion_blocked"
    private const val COMPARISONS = "account.face_comparisons"

    @Suppress("UNCHECKED_CAST")
    fun biometricKeys() = DriverServer.state.getOrPut(KEYS) { ConcurrentHashMap<Long, BiometricKey>() } as MutableMap<Long, BiometricKey>

    @Suppress("UNCHECKED_CAST")
    private fun challenges() = DriverServer.state.getOrPut(CHALLENGES) { ConcurrentHashMap<String, Long>() } as MutableMap<String, Long>

    /** Push tokens by driver uid. */
    @Suppress("UNCHECKED_CAST")
    fun pushTokens() = DriverServer.state.getOrPut(PUSH_TOKENS) { ConcurrentHashMap<Long, String>() } as MutableMap<Long, String>

    /** The face embedding kept for each driver (by uid) from its first face check. */
    @Suppress("UNCHECKED_CAST")
    fun faces() = DriverServer.state.getOrPut(FACES) { ConcurrentHashMap<Long, String>() } as MutableMap<Long, String>

    /** What keeps a driver's account from being deleted (unfinished orders, a wallet balance...). */
    @Suppress("UNCHECKED_CAST")
    fun deletionBlocked() = DriverServer.state.getOrPut(BLOCKED) { ConcurrentHashMap<Long, List<String>>() } as MutableMap<Long, List<String>>

    /** Face comparisons a passed check gave, by id: the account pages accept a change with one of them. */
    @Suppress("UNCHECKED_CAST")
    fun comparisons() = DriverServer.state.getOrPut(COMPARISONS) { ConcurrentHashMap<String, Long>() } as MutableMap<String, Long>

    private val random = SecureRandom()

    private fun answer(code: Int, message: String? = null, data: JsonObject? = null): MockResponse =
        DriverServer.json(JsonObject().apply {
            addProperty("code", code)
            message?.let { addProperty("message", it) }
            data?.let { add("data", it) }
        })

    private fun driverOf(call: ServerCall) = SignInService.driverOf(call.header("X-SF-Token"))

    fun register() {
        DriverServer.route("POST", "/api/v4/account/business/enable_biometrics") { call ->
            val body = call.json()
            val rs256 = body.getAsJsonObject("rs256_data") ?: return@route answer(CODE_VERIFY_FAILED, "no key")
            val publicKey = pemBody(rs256.get("public_key")?.asString ?: "")
            val payload = verifiedPayload(rs256.get("signed_message")?.asString ?: "", publicKey)
                ?: return@route answer(CODE_VERIFY_FAILED, "signature does not match the key")
            val userId = payload.get("userid")?.asLong ?: return@route answer(CODE_VERIFY_FAILED, "no user")
            biometricKeys()[userId] = BiometricKey(publicKey, body.get("security_device_fingerprint")?.asString)
            answer(0)
        }
        DriverServer.route("POST", "/api/v4/account/business/init_verify_biometrics") { call ->
            val userId = call.json().get("userId")?.asLong ?: 0L
            if (!biometricKeys().containsKey(userId)) return@route answer(CODE_BIOMETRICS_DISABLED, "biometrics disabled")
            val challenge = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
            challenges()[challenge] = userId
            answer(0, data = JsonObject().apply { addProperty("challenge_id", challenge) })
        }
        DriverServer.route("POST", "/api/v4/account/business/verify_biometrics") { call ->
            val body = call.json()
            val userId = body.get("userId")?.asLong ?: 0L
            val challenge = body.get("challenge_id")?.asString ?: ""
            if (challenges().remove(challenge) != userId) return@route answer(CODE_VERIFY_FAILED, "unknown challenge")
            val key = biometricKeys()[userId] ?: return@route answer(CODE_BIOMETRICS_DISABLED, "biometrics disabled")
            if (body.get("is_biometrics_changed")?.asBoolean == true) {
                biometricKeys().remove(userId)
                return@route answer(CODE_BIOMETRICS_DISABLED, "biometrics changed on the device")
            }
            val payload = verifiedPayload(body.get("signed_message")?.asString ?: "", key.publicKey)
            if (payload?.get("challenge_id")?.asString != challenge || payload.get("userid")?.asLong != userId) {
                return@route answer(CODE_VERIFY_FAILED, "signature does not match")
            }
            val nonce = SignInService.signInDriver(userId) ?: return@route answer(CODE_VERIFY_FAILED, "unknown driver")
            answer(0, data = JsonObject().apply { addProperty("token", nonce) })
        }
        DriverServer.route("POST", "/api/v4/account/business/disable_biometrics") { call ->
            val fingerprint = call.json().get("security_device_fingerprint")?.asString
            biometricKeys().entries.removeIf { it.value.fingerprint == fingerprint }
            answer(0)
        }
        DriverServer.route("POST", "/api/driver/device") { call ->
            val body = call.json()
            val driver = SignInService.driverOf(body.get("token")?.asString) ?: return@route DriverServer.json(JsonObject(), 401)
            pushTokens()[driver.uid] = body.get("push_token")?.asString ?: ""
            answer(0)
        }
        DriverServer.route("POST", "/api/driver/account/security_check") { call ->
            val driver = driverOf(call) ?: return@route DriverServer.json(JsonObject(), 401)
            DriverServer.json(JsonObject().apply {
                addProperty("need_slc", faces().containsKey(driver.uid))
                addProperty("slc_task_id", SLC_TRIGGER_ACCOUNT)
            })
        }
        DriverServer.route("POST", "/api/driver/slc/verify") { call ->
            val driver = driverOf(call) ?: return@route DriverServer.json(JsonObject(), 401)
            val embed = call.json().get("encoded_embed")?.asString
            val kept = if (embed.isNullOrEmpty()) null else faces().putIfAbsent(driver.uid, embed) ?: embed
            DriverServer.json(JsonObject().apply {
                if (!embed.isNullOrEmpty() && embed == kept) {
                    val compareId = "${driver.uid}-" + ByteArray(8).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
                    comparisons()[compareId] = driver.uid
                    addProperty("vector_compare_id", compareId)
                }
            })
        }
        DriverServer.route("POST", "/api/driver/account/deletion/check") { call ->
            val driver = driverOf(call) ?: return@route DriverServer.json(JsonObject(), 401)
            DriverServer.json(JsonObject().apply { add("blocked_reasons", reasons(driver.uid)) })
        }
        DriverServer.route("POST", "/api/driver/account/deletion") { call ->
            val driver = driverOf(call) ?: return@route DriverServer.json(JsonObject(), 401)
            val reasons = reasons(driver.uid)
            if (reasons.size() == 0) {
                SignInService.deleteDriver(driver.uid)
                biometricKeys().remove(driver.uid)
            }
            DriverServer.json(JsonObject().apply {
                add("blocked_reasons", reasons)
                addProperty("deleted", reasons.size() == 0)
            })
        }
    }

    /** The face check an account change asks for (the SLC trigger type). */
    const val SLC_TRIGGER_ACCOUNT = 5

    private fun reasons(uid: Long) = JsonArray().apply { deletionBlocked()[uid]?.forEach { add(it) } }

    private fun pemBody(pem: String): String =
        pem.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "").replace("\\s".toRegex(), "")

    /** The payload of an RS256 JWT whose signature the public key (Base64 X.509) verifies; null otherwise. */
    private fun verifiedPayload(jwt: String, publicKey: String): JsonObject? = runCatching {
        val parts = jwt.split(".")
        if (parts.size != 3) return null
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey)))
        val verifier = Signature.getInstance("SHA256withRSA")
        verifier.initVerify(key)
        verifier.update("${parts[0]}.${parts[1]}".toByteArray(Charsets.UTF_8))
        if (!verifier.verify(Base64.getUrlDecoder().decode(parts[2]))) return null
        JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]), Charsets.UTF_8)).asJsonObject
    }.getOrNull()
}
