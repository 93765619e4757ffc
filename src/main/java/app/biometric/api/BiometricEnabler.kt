/*
 * Registers a public key for biometric sign-in with the server. enableBiometric signs a JWT with
 * the private key, prepares cookies depending on whether a nonce was given, then posts a
 * BiometricVerifyRequest asynchronously and hands the result to the callback as an ApiResult.
 */
package app.biometric.api

import app.auth.BiometricHelper
import app.auth.JwtSigner
import app.biometric.ApiResult
import app.biometric.BiometricVerifyRequest
import app.biometric.PublicKeyPayload
import app.webcookie.ApiDomain
import app.webcookie.AsyncPoster
import app.webcookie.ResponseCallback
import app.webcookie.WebCookies
import com.google.gson.GsonBuilder
import com.dalveren.tob.acc.ToBAccountManager

class BiometricEnabler {

    fun enableBiometric(privateKey: String, publicKey: String, level: Int, tocNonce: String, userId: Long, authLevel: Int, callback: (ApiResult) -> Unit) {
        val deviceID = ToBAccountManager.getConfig().configData.appInfo.appDeviceID
        val jwtSigned = JwtSigner.buildJwt(userId, deviceID, 1, null, privateKey)
        // A blank JWT means signing failed, so nothing is posted and the callback gets code -2001
        // right away.
        if (jwtSigned.isBlank()) {
            callback(ApiResult().apply {
                code = -2001
                message = "Failed to generate jwt signed message"
            })
            return
        }

        val keyInfo = PublicKeyPayload(publicKey, jwtSigned)
        // A non-empty nonce clears all stored cookies, while an empty one syncs cookies for the
        // API domain instead.
        if (tocNonce.isNotEmpty()) {
            WebCookies.instance.clearCookies()
        } else {
            WebCookies.instance.syncCookies(ApiDomain.instance.domainName)
        }

        // Logs whether getSpcBecToken returns null for the API domain; with no logger, nothing is
        // logged.
        ToBAccountManager.getLogger()?.log(message = "tocnonce is null in enable api - ${WebCookies.instance.getSpcBecToken(
            ApiDomain.instance.domainName
        ) == null}")

        val url = ApiDomain.BiometricsUrls.instance.enableBiometricsUrl()
        val tpl = ToBAccountManager.getConfig().pages ?: ""
        val authenticators = BiometricHelper.getAuthenticatorsForLevel(authLevel)

        AsyncPoster.instance.postAsync(
            url,
            BiometricVerifyRequest(authenticators, level, tocNonce, "RS256", tpl, keyInfo).toJson(),
            object : ResponseCallback {
                override fun onSuccess(r: String?) {
                    // A thrown parse exception and a null result from Gson, such as for null
                    // input, both fall back to a default ApiResult.
                    val fetched: ApiResult = try {
                        GsonBuilder().create().fromJson(r, ApiResult::class.java)
                    } catch (e: Exception) {
                        null
                    } ?: ApiResult()
                    callback(fetched)
                    // Cookies are synced after the callback runs, on both the success and the
                    // failure path.
                    WebCookies.instance.syncCookies(ApiDomain.instance.domainName)
                }

                override fun onFailure(msg: String, error: Throwable?) {
                    callback(ApiResult().apply {
                        message = error?.message
                    })
                    WebCookies.instance.syncCookies(ApiDomain.instance.domainName)
                }
            }
        )
    }
}
