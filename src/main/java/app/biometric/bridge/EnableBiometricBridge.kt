/*
 * Handles the enableBiometric bridge call with the same availability and userId checks as the
 * disable flow, plus a check that the auth type is non-negative. For action 1 it records a
 * set-up-later timestamp and answers at once. Otherwise it opens BiometricPromptActivity and does
 * not emit a response itself. Instead it stores a request id and a callback in companion fields;
 * when responseCallback is invoked, it emits the response and clears both fields.
 */
package app.biometric.bridge

import android.content.Context
import android.content.Intent
import app.auth.BiometricHelper
import app.auth.KeyStorage
import com.dalveren.tob.acc.biometric.ui.BiometricPromptActivity
import com.dalveren.tob.acc.bridge.module.biometric.SourceType
import com.google.gson.annotations.SerializedName
import app.bridge.BridgeHandler
import bridge.activity
import java.util.UUID

class EnableBiometricBridge(
    context: Context
) : BridgeHandler<EnableBiometricBridge.EnableBiometricParams, EnableBiometricBridge.EnableBiometricResponse>(
    context,
    EnableBiometricParams::class.java,
    EnableBiometricResponse::class.java
) {
    override fun handleRequest(params: EnableBiometricParams?) {
        val useBarrier = BiometricHelper.checkBiometricEnabled()
        val exception = useBarrier.exceptionOrNull()
        if (exception != null) {
            val errorResponse =
                EnableBiometricResponse(1, "${exception.message} caused by ${exception.cause?.message}", -10000)
            emitResponse(errorResponse)
            return
        }

        val userId = params?.userId
        val action = params?.action
        if (userId == null || userId == 0L) {
            emitResponse(
                EnableBiometricResponse(
                    1,
                    "userId is null or 0L",
                    -10000
                )
            )
            return
        }
        val authType = params?.type
        // Type 0 is accepted; only null or negative values are rejected.
        if (authType == null || authType < 0) {
            emitResponse(
                EnableBiometricResponse(
                    1,
                    "authentication type not specified or invalid",
                    -10000
                )
            )
            return
        }

        // action 1: store the current time and skip the prompt
        if (action == 1) {
            // IsEnableBiometricBridge reads this stored time back and compares it against its
            // cooldown to report isCooldown.
            KeyStorage.saveSetUpLaterTime(userId, System.currentTimeMillis())
            emitResponse(
                EnableBiometricResponse(
                    errorCode = 0,
                    status = 0
                )
            )
            return
        }

        // A fresh random id is made for each prompt and is also sent to the activity in the intent
        // extras.
        val requestId = UUID.randomUUID().toString()
        // These companion fields are shared by all instances, so a second enable call made before
        // the first finishes replaces both the pending request and its callback.
        currentRequest = BiometricRequest(requestId, SourceType.ENABLE_BIOMETRIC)
        // The callback emits through this instance, then nulls itself and currentRequest, so it
        // delivers a single response.
        responseCallback = { response ->
            emitResponse(response)
            currentRequest = null
            responseCallback = null
        }

        val activity = activity
        val intent = Intent(activity, BiometricPromptActivity::class.java).apply {
            // The prompt receives the validated userId and authType, entryPoint defaulting to 0,
            // and a tocNonce that may be null.
            putExtra("KEY_INPUT_PROMPT_TYPE", 1)
            putExtra("KEY_INPUT_REQUEST_ID", currentRequest?.requestId)
            putExtra("KEY_INPUT_USER_ID", userId)
            putExtra("KEY_ENTRY_POINT", params?.entryPoint ?: 0)
            putExtra("KEY_TOC_NONCE", params?.tocNonce)
            putExtra("KEY_AUTH_TYPE", authType)
        }
        // The prompt is started from the imported activity property rather than from the
        // constructor's Context.
        activity.startActivity(intent)
    }

    override fun getMethodName(): String {
        return "enableBiometric"
    }

    class EnableBiometricParams {
        @SerializedName("userId")
        var userId: Long? = null

        @SerializedName("action")
        var action: Int? = null

        @SerializedName("tocNonce")
        var tocNonce: String? = null

        @SerializedName("entryPoint")
        var entryPoint: Int? = null

        @SerializedName("type")
        var type: Int? = null
    }

    class EnableBiometricResponse(
        @SerializedName("errorCode")
        private val errorCode: Int,
        @SerializedName("errorMessage")
        private val errorMessage: String? = null,
        @SerializedName("status")
        private val status: Int,
        @SerializedName("data")
        private val data: String? = null,
    )

    companion object {
        /**
         * Set when a prompt is launched and cleared when responseCallback runs.
         */
        var currentRequest: BiometricRequest? = null

        var responseCallback: ((EnableBiometricResponse) -> Unit)? = null
    }
}
