/*
 * Sends a signed biometric challenge to the verify endpoint and passes the parsed VerifyResponse
 * to the callback. Cookies for the API domain are synced before the post. When the response
 * carries the code that the log line calls biometrics disabled on the server, the locally stored
 * key for the user is also cleared.
 */
package app.biometric.api

import app.auth.KeystoreCipher
import app.biometric.ChallengeVerifyRequest
import app.biometric.VerifyResponse
import app.webcookie.ApiDomain
import app.webcookie.AsyncPoster
import app.webcookie.ResponseCallback
import app.webcookie.WebCookies
import com.google.gson.GsonBuilder
import com.dalveren.tob.acc.ToBAccountManager

class ChallengeVerifier {

    fun verifyChallenge(
        userId: Long,
        userType: Int,
        challengeId: String,
        verifyMethod: String,
        signedMessage: String,
        keyVersion: Boolean,
        callback: (VerifyResponse) -> Unit
    ) {
        WebCookies.instance.syncCookies(ApiDomain.instance.domainName)
        val verifyUrl = ApiDomain.BiometricsUrls.instance.verifyBiometricsUrl()
        val requestPayload = ChallengeVerifyRequest(
            userId,
            userType,
            challengeId,
            verifyMethod,
            signedMessage,
            keyVersion
        ).toJson()
        AsyncPoster.instance.postAsync(
            verifyUrl,
            requestPayload,
            object : ResponseCallback {
                override fun onSuccess(r: String?) {
                    // A parse exception or a null Gson result is routed to onFailure with no
                    // error, so the callback still runs, with a VerifyResponse whose message is
                    // null.
                    val response = runCatching { GsonBuilder().create().fromJson(r, VerifyResponse::class.java) }
                        .getOrNull() ?: return onFailure("", null)
                    when (response.code) {
                        // The key is cleared before the callback runs, so by the time the caller
                        // is notified the key for this userId is already gone.
                        48401150 -> {
                            ToBAccountManager.getLogger()?.log(message = "server reports biometrics disabled - clearing from local")
                            KeystoreCipher.clearUserKey(userId)
                        }
                    }
                    callback(response)
                }

                override fun onFailure(msg: String, error: Throwable?) {
                    // Only the throwable's message is kept; msg is not used.
                    callback(VerifyResponse(null).apply {
                        message = error?.message
                    })
                }
            }
        )
    }
}
