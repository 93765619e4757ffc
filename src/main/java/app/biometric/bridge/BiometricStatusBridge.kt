/*
 * Answers the page's getBiometricStatus call by checking that biometrics are enabled, then reading
 * the requested type. It emits one StatusResponse with errorCode 0 and BiometricHelper's
 * availability status, or errorCode 1 and a message.
 */
package app.biometric.bridge

import android.content.Context
import app.bridge.BridgeHandler
import app.auth.BiometricHelper
import com.google.gson.annotations.SerializedName

/** "getBiometricStatus": whether this device can take biometrics (type 0) or its passcode (type 1). */
class BiometricStatusBridge(context: Context) :
    BridgeHandler<BiometricStatusBridge.StatusParams, BiometricStatusBridge.StatusResponse>(
        context,
        StatusParams::class.java,
        StatusResponse::class.java,
    ) {
    override fun getMethodName(): String = "getBiometricStatus"

    override fun handleRequest(request: StatusParams?) {
        val exception = BiometricHelper.checkBiometricEnabled().exceptionOrNull()
        if (exception != null) {
            // Joins the failure's message with its cause's, e.g. "x caused by null" when there is
            // no cause.
            emitResponse(StatusResponse(1, "${exception.message} caused by ${exception.cause?.message}"))
            return
        }
        val type = request?.type
        // A missing or negative type is rejected before BiometricHelper is asked; zero and above
        // pass.
        if (type == null || type < 0) {
            emitResponse(StatusResponse(1, "no authentication type specified"))
            return
        }
        emitResponse(StatusResponse(0, status = BiometricHelper.getAvailabilityStatus(context, type)))
    }

    class StatusParams {
        @SerializedName("type")
        var type: Int? = null
    }

    class StatusResponse(
        @SerializedName("errorCode")
        private val errorCode: Int,
        @SerializedName("errorMessage")
        private val errorMessage: String? = null,
        @SerializedName("status")
        private val status: Int? = null,
    )
}
