/*
 * Checks JwtSigner's RS256 tokens. The header names the algorithm, and the payload carries the
 * user id, challenge id and scenario. The signature verifies with the pair's public key, but not
 * once the signed part is swapped or when another pair's key is used. Verification here runs
 * separately through the JDK's SHA256withRSA over the first two dot-separated parts.
 */
package app.auth

import android.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

@RunWith(RobolectricTestRunner::class)
class JwtSignerTest {
    /**
     * The URL-safe Base64 form with no padding and no line breaks, which is how JWT parts are
     * encoded.
     */
    private val urlFlags = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING

    private fun verifies(jwt: String, publicKeyBase64: String): Boolean {
        val parts = jwt.split(".")
        // The public key text is read as an X.509-encoded RSA key.
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT)))
        return Signature.getInstance("SHA256withRSA").run {
            initVerify(key)
            // The signed input is the header and payload text joined by a dot, exactly as it
            // appears in the token.
            update("${parts[0]}.${parts[1]}".toByteArray())
            verify(Base64.decode(parts[2], urlFlags))
        }
    }

    @Test
    fun challengeIsSignedWithTheWrappedPrivateKey() {
        val pair = JwtSigner.generateKeyPair()!!
        val jwt = JwtSigner.buildJwt(10001, "device-1", 2, "challenge-7", JwtSigner.privateKeyToBase64(pair))

        val parts = jwt.split(".")
        assertEquals(3, parts.size)
        assertEquals("RS256", JSONObject(String(Base64.decode(parts[0], urlFlags))).getString("alg"))
        val payload = JSONObject(String(Base64.decode(parts[1], urlFlags)))
        assertEquals(10001L, payload.getLong("userid"))
        assertEquals("challenge-7", payload.getString("challenge_id"))
        assertEquals(2, payload.getInt("scenario"))
        assertTrue(verifies(jwt, JwtSigner.publicKeyToBase64(pair)))
        // The key text follows the PEM header line right after its newline.
        assertTrue(JwtSigner.toPemPublicKey("abc").startsWith("-----BEGIN PUBLIC KEY-----\nabc"))
    }

    @Test
    fun changedClaimsOrAnotherKeyDoNotVerify() {
        val pair = JwtSigner.generateKeyPair()!!
        val jwt = JwtSigner.buildJwt(10001, "device-1", 2, "challenge-7", JwtSigner.privateKeyToBase64(pair))
        val forged = JwtSigner.buildJwt(10002, "device-1", 2, "challenge-7", JwtSigner.privateKeyToBase64(pair))
        // Puts the header and payload of the user-10002 token in front of the user-10001 token's
        // signature, so the signature no longer matches what it covers.
        val tampered = forged.substringBeforeLast(".") + "." + jwt.substringAfterLast(".")
        assertFalse(verifies(tampered, JwtSigner.publicKeyToBase64(pair)))
        assertFalse(verifies(jwt, JwtSigner.publicKeyToBase64(JwtSigner.generateKeyPair()!!)))

        // A private key that cannot be read gives an empty signature rather than an exception.
        assertTrue(JwtSigner.buildJwt(1, "d", 1, null, "not-a-key").endsWith("."))
    }
}
