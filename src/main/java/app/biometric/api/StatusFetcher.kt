/*
 * Asks the init-verify endpoint for a user's biometric status and passes the parsed StatusResponse
 * to the callback, after syncing cookies for the API domain.
 */
package app.biometric.api

import app.biometric.ScenarioRequest
import app.biometric.StatusResponse
import app.webcookie.ApiDomain
import app.webcookie.AsyncPoster
import app.webcookie.ResponseCallback
import app.webcookie.WebCookies
import com.google.gson.GsonBuilder

class StatusFetcher {

    fun fetchStatus(userId: Long, accessToken: Int, callback: (StatusResponse) -> Unit) {
        WebCookies.instance.syncCookies(ApiDomain.instance.domainName)

        val url = ApiDomain.BiometricsUrls.instance.initVerifyBiometricsUrl()
        val jsonPayload = ScenarioRequest(userId).toJson()
        AsyncPoster.instance.postAsync(
            url,
            jsonPayload,
            object : ResponseCallback {
                override fun onSuccess(r: String?) {
                    // Unparseable or null responses go to onFailure with no error, so the callback
                    // still gets a StatusResponse, with a null message.
                    val response = runCatching { GsonBuilder().create().fromJson(r, StatusResponse::class.java) }
                        .getOrNull() ?: return onFailure("", null)
                    callback(response)
                }

                override fun onFailure(msg: String, error: Throwable?) {
                    // Network failures keep only the throwable's message.
                    callback(StatusResponse(null).apply {
                        message = error?.message
                    })
                }
            }
        )
    }
}
