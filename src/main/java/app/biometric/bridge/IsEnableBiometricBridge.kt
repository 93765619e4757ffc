/*
 * Answers isEnableBiometric by reporting three things: whether biometric login is active for a
 * user, whether the set-up-later cooldown is still running, and a security level for the given
 * type. After the availability, userId and type checks, it reads the set-up-later time saved by
 * EnableBiometricBridge and compares the elapsed time with the caller's cooldown. When the server
 * flag is explicitly false, it also deletes any stored ciphertext for the user. That is the only
 * case that puts a message on a successful response.
 */
package app.biometric.bridge

import android.content.Context
import app.auth.BiometricHelper
import app.auth.KeyStorage
import app.auth.KeystoreCipher
import com.google.gson.annotations.SerializedName
import app.bridge.BridgeHandler

class IsEnableBiometricBridge(
    context: Context
) : BridgeHandler<IsEnableBiometricBridge.IsEnableBiometricParams, IsEnableBiometricBridge.IsEnableBiometricResponse>(
    context,
    IsEnableBiometricParams::class.java,
    IsEnableBiometricResponse::class.java
) {
    override fun handleRequest(params: IsEnableBiometricParams?) {
        val useBarrier = BiometricHelper.checkBiometricEnabled()
        val exception = useBarrier.exceptionOrNull()
        if (exception != null) {
            val errorResponse = IsEnableBiometricResponse(
                1,
                "${exception.message} caused by ${exception.cause?.message}"
            )
            emitResponse(errorResponse)
            return
        }
        val userId = params?.userId
        var message: String?
        if (userId != null) {
            if (userId == 0L) {
                emitResponse(IsEnableBiometricResponse(1, "userId is null or 0L"))
                return
            }
        } else {
            emitResponse(IsEnableBiometricResponse(1, "userId is null or 0L"))
            return
        }

        val type = params?.type
        if (type == null || type < 0) {
            emitResponse(IsEnableBiometricResponse(1, "no account type specified"))
            return
        }

        // With no cooldown given, the limit is 0, so isCooldown is false for any non-negative
        // elapsed time. For example, a cooldown of 60000 with a dismissal 20000 ms ago gives true.
        val cooldownMs = params?.cooldown ?: 0L
        val lastDismissTime = KeyStorage.getSetUpLaterTime(userId)
        val isCoolingDown = (System.currentTimeMillis() - lastDismissTime) < cooldownMs

        // Only an explicit false clears data. A missing flag leaves the stored ciphertext alone
        // and sets no message.
        if (params?.isEnableFromServer == false) {
            val stored = KeystoreCipher.getStoredCiphertext(userId)
            if (stored != null) {
                KeystoreCipher.clearUserKey(userId)
                message = "Biometric data is removed due to backend enable flag is false"
            } else {
                message = null
            }
        }
        else message = null

        // isEnable needs both a server flag of true and stored ciphertext for the user; a null or
        // false flag reports false.
        val isEnableFromServer = params?.isEnableFromServer == true && BiometricHelper.hasStoredCiphertext(userId)
        // The reported type comes from mapSecurityLevel, with its second argument fixed at true.
        emitResponse(
            IsEnableBiometricResponse(
                0,
                message,
                isEnableFromServer,
                isCoolingDown,
                BiometricHelper.mapSecurityLevel(type, true)
            )
        )
    }

    override fun getMethodName(): String {
        return "isEnableBiometric"
    }

    class IsEnableBiometricParams {
        @SerializedName("userId")
        var userId: Long? = null

        @SerializedName("cooldown")
        var cooldown: Long? = null

        @SerializedName("isEnableFromServer")
        var isEnableFromServer: Boolean? = null

        @SerializedName("type")
        var type: Int? = null
    }

    /**
     * isEnable, isCooldown and type are filled only on the success path; error responses leave
     * them null.
     */
    class IsEnableBiometricResponse(
        @SerializedName("errorCode")
        private val errorCode: Int,
        @SerializedName("errorMessage")
        private val errorMessage: String? = null,
        @SerializedName("isEnable")
        private val isEnable: Boolean? = null,
        @SerializedName("isCooldown")
        private val isCooldown: Boolean? = null,
        @SerializedName("type")
        private val type: Int? = null
    )
}
