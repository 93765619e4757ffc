package app.biometric.bridge

import android.content.Context
import app.auth.BiometricHelper
import app.auth.KeyStorage
import app.auth.KeystoreCipher
import com.google.gson.annotations.SerializedName as c_2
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

        val cooldownMs = params?.cooldown ?: 0L
        val lastDismissTime = KeyStorage.getSetUpLaterTime(userId)
        val isCoolingDown = (System.currentTimeMillis() - lastDismissTime) < cooldownMs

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

        val isEnableFromServer = params?.isEnableFromServer == true && BiometricHelper.hasStoredCiphertext(userId)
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
        @c_2("userId")
        var userId: Long? = null

        @c_2("cooldown")
        var cooldown: Long? = null

        @c_2("isEnableFromServer")
        var isEnableFromServer: Boolean? = null

        @c_2("type")
        var type: Int? = null
    }

    class IsEnableBiometricResponse(
        @c_2("errorCode")
        private val errorCode: Int,
        @c_2("errorMessage")
        private val errorMessage: String? = null,
        @c_2("isEnable")
        private val isEnable: Boolean? = null,
        @c_2("isCooldown")
        private val isCooldown: Boolean? = null,
        @c_2("type")
        private val type: Int? = null
    )
}
