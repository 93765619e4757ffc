package store

import android.os.Handler
import android.os.Looper
import app.biometric.api.BiometricEnabler
import app.biometric.api.ChallengeVerifier
import app.biometric.api.StatusFetcher
import app.auth.JwtSigner
import app.auth.KeystoreCipher
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.biometric.ui.BiometricPromptActivity
import java.lang.ref.WeakReference

/**
 * Completes a biometric prompt with the account service: registers the key made for a driver
 * enabling biometric login, or signs a sign-in challenge with the unwrapped key and obtains the
 * token the sign-in continues with. The prompt screen is finished with the outcome.
 */
class BiometricStore {
    private var screen: WeakReference<BiometricPromptActivity>? = null
    private var userId: Long = 0L

    fun attach(activity: BiometricPromptActivity) {
        screen = WeakReference(activity)
    }

    fun load(userId: Long) {
        this.userId = userId
    }

    fun enroll(privateKey: String, publicKeyPem: String, entryPoint: Int, tocNonce: String, userId: Long, authType: Int) {
        BiometricEnabler().enableBiometric(privateKey, publicKeyPem, entryPoint, tocNonce, userId, authType) { result ->
            if (result.code == 0) {
                finish { it.finishWithToken("") }
            } else {
                // The service kept no key, so the local one would only fail later sign-ins.
                KeystoreCipher.clearUserKey(userId)
                finish { it.finishWithError(ERROR_SERVICE) }
            }
        }
    }

    fun onAuthenticated(privateKey: String, isKeyInvalidated: Boolean, userId: Long) {
        StatusFetcher().fetchStatus(userId, 0) { status ->
            val challengeId = status.data?.challengeId
            if (status.code != 0 || challengeId.isNullOrEmpty()) {
                finish { it.finishWithError(ERROR_SERVICE) }
                return@fetchStatus
            }
            val deviceId = ToBAccountManager.getConfig().configData.appInfo.appDeviceID
            val signed = JwtSigner.buildJwt(userId, deviceId, SCENARIO_LOGIN, challengeId, privateKey)
            ChallengeVerifier().verifyChallenge(userId, SCENARIO_LOGIN, challengeId, "RS256", signed, isKeyInvalidated) { response ->
                val token = response.data?.token
                if (response.code == 0 && !token.isNullOrEmpty()) {
                    finish { it.finishWithToken(token) }
                } else {
                    finish { it.finishWithError(ERROR_SERVICE) }
                }
            }
        }
    }

    /** Answers arrive on a background thread; the screen is finished on the main one. */
    private fun finish(action: (BiometricPromptActivity) -> Unit) {
        val activity = screen?.get() ?: return
        Handler(Looper.getMainLooper()).post { action(activity) }
    }

    companion object {
        /** The JWT scenario of a biometric sign-in (1 is enabling). */
        const val SCENARIO_LOGIN = 2

        /** The prompt's code for a failure it cannot name more precisely. */
        const val ERROR_SERVICE = -10000
    }
}
