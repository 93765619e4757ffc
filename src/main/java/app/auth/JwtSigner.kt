/*
 * Creates RSA key pairs, exports them as Base64 text and signs compact JWTs with RS256. A caller
 * takes a pair from generateKeyPair, keeps the text from privateKeyToBase64 and later passes it to
 * buildJwt. buildJwt rebuilds the private key from PKCS#8 bytes, signs header.payload with
 * SHA256withRSA and appends the URL-safe signature. Decoding and signing failures are swallowed
 * and yield empty bytes, so a bad key gives a token ending in a bare dot.
 */
package app.auth

import android.os.Build
import org.json.JSONObject
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec

object JwtSigner {
    private fun encodeBase64(data: ByteArray, flags: Int): String =
        android.util.Base64.encodeToString(data, flags)

    /**
     * A decoding error gives an empty array instead of an exception, which signRs256 cannot turn
     * into a key.
     */
    private fun decodeBase64(text: String, flags: Int): ByteArray =
        runCatching { android.util.Base64.decode(text, flags) }.getOrDefault(ByteArray(0))

    fun generateKeyPair(): KeyPair? {
        // The check is strictly greater, so API level M itself returns null, as does every lower
        // level.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val keyPairGenerator = KeyPairGenerator.getInstance("RSA").apply {
                initialize(2048)
            }
            keyPairGenerator.generateKeyPair()
        } else {
            null
        }
    }

    fun publicKeyToBase64(keyPair: KeyPair): String =
        encodeBase64(keyPair.public.encoded, android.util.Base64.DEFAULT)

    /**
     * DEFAULT flags wrap lines and keep padding, and signRs256 decodes with the same flags, so
     * this text round-trips.
     */
    fun privateKeyToBase64(keyPair: KeyPair): String =
        encodeBase64(keyPair.private.encoded, android.util.Base64.DEFAULT)

    fun toPemPublicKey(publicKey: String): String {
        return "-----BEGIN PUBLIC KEY-----\n" + publicKey + "-----END PUBLIC KEY-----"
    }

    private fun signRs256(data: String, privateKeyBase64: String): ByteArray {
        return runCatching {
            val keySpec = PKCS8EncodedKeySpec(
                decodeBase64(privateKeyBase64, android.util.Base64.DEFAULT)
            )
            val keyFactory = KeyFactory.getInstance("RSA")
            val signature = Signature.getInstance("SHA256withRSA")
            signature.initSign(keyFactory.generatePrivate(keySpec))
            signature.update(data.toByteArray(Charsets.UTF_8))
            signature.sign()
        }.getOrDefault(ByteArray(0))
    }

    /**
     * The result is headerSegment.payloadSegment.signatureSegment, each URL-safe with no padding
     * or line breaks, and the signature covers exactly the first two segments joined by a dot.
     */
    fun buildJwt(
        userId: Long,
        deviceId: String,
        scenario: Int,
        challengeId: String?,
        privateKey: String
    ): String {
        val header = JSONObject().apply {
            put("alg", "RS256")
            put("typ", "JWT")
        }
        val payload = JSONObject().apply {
            put("userid", userId)
            put("deviceid", deviceId)
            put("scenario", scenario)
            // A null challengeId is passed to org.json put, which removes the key, so the claim is
            // left out of the payload.
            put("challenge_id", challengeId)
        }
        val headerJson = header.toString().toByteArray(Charsets.UTF_8)
        val payloadJson = payload.toString().toByteArray(Charsets.UTF_8)
        val headerSegment = encodeBase64(
            headerJson,
            android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP or android.util.Base64.NO_PADDING
        )
        val payloadSegment = encodeBase64(
            payloadJson,
            android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP or android.util.Base64.NO_PADDING
        )
        val signingInput = "$headerSegment.$payloadSegment"
        val signatureBytes = signRs256(signingInput, privateKey)
        val signatureSegment = encodeBase64(
            signatureBytes,
            android.util.Base64.URL_SAFE or android.util.Base64.NO_WRAP or android.util.Base64.NO_PADDING
        )
        return "$signingInput.$signatureSegment"
    }
}
