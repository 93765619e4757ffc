/*
 * Handles the disableBiometric bridge call by checking that biometrics can be used and validating
 * the caller's userId. It then clears the user's locally stored key and tells the server through
 * an asynchronous POST. Each early exit emits one error response with errorCode 1 and status
 * -10000. On the network path, the response is emitted from the ResponseCallback once the POST
 * completes. The local key is cleared before the request is sent, so it is gone whatever the
 * server answers.
 */
package app.biometric.bridge

import android.content.Context
import app.auth.BiometricHelper
import app.auth.KeystoreCipher
import app.biometric.DisableBiometricResult
import app.biometric.FingerprintRequest
import app.webcookie.ApiDomain
import app.webcookie.AsyncPoster
import app.webcookie.postAsync
import app.webcookie.ResponseCallback
import app.webcookie.WebCookies
import com.google.gson.GsonBuilder
import com.dalveren.tob.acc.ToBAccountManager
import com.google.gson.annotations.SerializedName
import app.bridge.BridgeHandler

class DisableBiometricBridge(
    context: Context
) : BridgeHandler<DisableBiometricBridge.DisableBiometricParams, DisableBiometricBridge.DisableBiometricResponse>(
    context,
    DisableBiometricParams::class.java,
    DisableBiometricResponse::class.java
) {
    override fun handleRequest(params: DisableBiometricParams?) {
        // checkBiometricEnabled returns a Result, and any failure becomes an error response built
        // from the exception's message and its cause's message. For example, with no cause the
        // text ends in "caused by null".
        val useBarrier = BiometricHelper.checkBiometricEnabled()
        val exception = useBarrier.exceptionOrNull()
        if (exception != null) {
            val errorResponse =
                DisableBiometricResponse(1, "${exception.message} caused by ${exception.cause?.message}", -10000)
            emitResponse(errorResponse)
            return
        }
        val userId = params?.userId
        // A missing entryPoint defaults to 0 and is sent to the server inside FingerprintRequest.
        val entryPoint = params?.entryPoint ?: 0

        // Zero is rejected exactly like a missing userId.
        if (userId == null || userId == 0L) {
            emitResponse(
                DisableBiometricResponse(
                    1,
                    "userId is null or 0L",
                    -10000
                )
            )
            return
        } else {
            WebCookies.syncCookies(ApiDomain.getDomainName())
            // The key is removed before the server is contacted, so a later failure response does
            // not bring it back.
            KeystoreCipher.clearUserKey(userId)
            ToBAccountManager.getLogger()
                ?.d(message = "biometrics or passcode fully disabled on device")
            // The request body pairs the entry point with the device id from the account config.
            val fingerprints = FingerprintRequest(entryPoint, ToBAccountManager.getConfig().deviceId)
            AsyncPoster.postAsync(
                url = ApiDomain.BiometricsUrls.disableBiometricsUrl(),
                json = fingerprints.toJson(),
                callback = object : ResponseCallback {
                    // A network failure reports errorCode 1 with status 0 and no message.
                    override fun onFailure(errorMsg: String, throwable: Throwable?) {
                        emitResponse(
                            DisableBiometricResponse(1, status = 0)
                        )
                    }

                    // A null or unparseable body is routed through onFailure, so the caller gets
                    // the same response as for a network error.
                    override fun onSuccess(responseBody: String?) {
                        val baseResponse =
                            runCatching { GsonBuilder().create().fromJson(responseBody, DisableBiometricResult::class.java) }
                                .getOrNull() ?: return onFailure("", null)
                        var errorMessage: String? = null
                        // Server code 0 maps to errorCode 0 with no message. Any other code
                        // becomes errorCode 1 with the text "code message", so code 5 with message
                        // "denied" gives "5 denied". Status is 0 either way.
                        if (baseResponse.code == 0) {
                            errorMessage = null
                        } else {
                            errorMessage = "${baseResponse.code} ${baseResponse.message}"
                        }

                        emitResponse(DisableBiometricResponse(if (baseResponse.code == 0) 0 else 1, errorMessage, 0))
                    }
                })
            return
        }
    }

    override fun getMethodName(): String {
        return "disableBiometric"
    }

    /**
     * Field names follow the SerializedName keys of the incoming JSON, and every field is
     * nullable, so an absent key arrives as null.
     */
    class DisableBiometricParams {
        @SerializedName("userId")
        var userId: Long? = null

        @SerializedName("entryPoint")
        var entryPoint: Int? = null

        @SerializedName("tocNonce")
        var tocNonce: String? = null
    }

    /**
     * Sent back to the caller. Nothing in this handler passes data, so it stays null.
     */
    class DisableBiometricResponse(
        @SerializedName("errorCode")
        private val errorCode: Int,
        @SerializedName("errorMessage")
        private val errorMessage: String? = null,
        @SerializedName("status")
        private val status: Int,
        @SerializedName("data")
        private val data: String? = null,
    )
}
