/*
 * Answers the bridge call for a biometric sign-in token. It first checks that biometrics are
 * enabled and that the request has a nonzero user id and a non-negative type. It then opens
 * BiometricPromptActivity and stores a request id and a callback in the companion. When
 * responseCallback is invoked, it sends the response through this handler and clears both
 * companion fields.
 */
package bridge

import android.content.Context
import android.content.Intent
import app.auth.BiometricHelper
import app.biometric.bridge.BiometricRequest
import com.dalveren.tob.acc.biometric.ui.BiometricPromptActivity
import com.dalveren.tob.acc.bridge.module.biometric.SourceType
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * "getBiometricToken": biometric sign-in. The prompt screen (prompt type 2) unwraps the user's
 * signing key, signs the sign-in challenge and answers with the token the sign-in continues with.
 */
class BiometricTokenBridge(context: Context) :
    BridgeHandler<BiometricTokenBridge.BiometricParams, BiometricTokenBridge.BiometricResponse>(
        context,
        BiometricParams::class.java,
        BiometricResponse::class.java,
    ) {
    override fun getModuleName(): String = "getBiometricToken"

    override fun onBridgeCalled(request: BiometricParams?) {
        val exception = BiometricHelper.checkBiometricEnabled().exceptionOrNull()
        if (exception != null) {
            // For example, a failure with message "off" caused by "no key" becomes "off caused by
            // no key"; with no cause, the text ends in "caused by null". Every rejection uses
            // error code 1 and the same status.
            sendResponse(BiometricResponse(1, "${exception.message} caused by ${exception.cause?.message}", status = -10000))
            return
        }
        val userId = request?.userId
        if (userId == null || userId == 0L) {
            sendResponse(BiometricResponse(1, "userId is null or 0L", status = -10000))
            return
        }
        val authType = request.type
        // Type 0 passes; only a missing or negative type is rejected.
        if (authType == null || authType < 0) {
            sendResponse(BiometricResponse(1, "authentication type not specified or invalid", status = -10000))
            return
        }
        val requestId = UUID.randomUUID().toString()
        currentRequest = BiometricRequest(requestId, SourceType.BIOMETRIC_LOGIN)
        // The callback holds this handler and clears itself and the request after one send; a new
        // call overwrites both companion fields.
        responseCallback = { response ->
            sendResponse(response)
            currentRequest = null
            responseCallback = null
        }
        context.startActivity(
            Intent(context, BiometricPromptActivity::class.java).apply {
                // Starting an activity from a context that is not an Activity needs the new-task
                // flag.
                if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("KEY_INPUT_PROMPT_TYPE", 2)
                putExtra("KEY_INPUT_REQUEST_ID", requestId)
                putExtra("KEY_INPUT_USER_ID", userId)
                putExtra("KEY_AUTH_TYPE", authType)
            }
        )
    }

    class BiometricParams {
        @SerializedName("userId")
        var userId: Long? = null

        @SerializedName("type")
        var type: Int? = null
    }

    class BiometricResponse(
        @SerializedName("errorCode")
        private val errorCode: Int,
        @SerializedName("errorMessage")
        private val errorMessage: String? = null,
        @SerializedName("token")
        private val token: String? = null,
        @SerializedName("status")
        private val status: Int,
    )

    companion object {
        var currentRequest: BiometricRequest? = null

        var responseCallback: ((BiometricResponse) -> Unit)? = null
    }
}
