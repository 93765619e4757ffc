/*
 * Decides whether strong biometrics or the device credential can be offered, and shows the system
 * prompt. Level 0 means BIOMETRIC_STRONG and level 1 means DEVICE_CREDENTIAL. getAuthenticators,
 * isHardwareAvailable and buildPromptInfo all branch on that level, and any other value maps to -1
 * or false. The checks lead into a prompt: buildPromptInfo makes the PromptInfo for a level, and
 * authenticate2 shows it with a cipher wrapped as a CryptoObject. hasStoredCiphertext reports
 * whether KeyStorage holds an encrypted value for a user.
 */
package app.auth

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.dalveren.tob.acc.ToBAccountManager
import external.link.TobLogger
import javax.crypto.Cipher

object BiometricHelper {
    /**
     * Merges the hardware check and the library's own answer into one code. When hardware is
     * present, both success and the none-enrolled code 11 return BIOMETRIC_SUCCESS, so a device
     * with a sensor but no enrolled finger still counts as available. For example, level 0 on an
     * API 29 phone with a fingerprint sensor and no prints returns BIOMETRIC_SUCCESS. When
     * hardware is absent, the raw canAuthenticate code is returned, even if that code is itself
     * success.
     */
    fun getAvailabilityStatus(context: Context, level: Int): Int {
        // Building this log line runs both checks, and the next two lines run them again, so each
        // check executes twice per call.
        TobLogger.logDebug("isBiometricAvailable; isHardwareAvailable: ${
            isHardwareAvailable(
                context,
                level
            )
        }; Error: ${canAuthenticate(context, level)}")
        val isHardwarePresent = isHardwareAvailable(context, level)
        val canAuthenticate = canAuthenticate(context, level)
        ToBAccountManager.getLogger()?.log(message = "isHardwareAvailable - $isHardwarePresent; canAuthenticate - $canAuthenticate")

        return if (isHardwarePresent &&
            (canAuthenticate == BiometricManager.BIOMETRIC_SUCCESS
                    || canAuthenticate == 11) // BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
        ) {
            BiometricManager.BIOMETRIC_SUCCESS
        } else {
            canAuthenticate
        }
    }

    /**
     * Level 0 needs API 23 or newer and the fingerprint feature. Level 1 needs API 30 or newer and
     * the secure lock screen feature. Other levels report false. The SDK comparison comes first,
     * so the feature lookup is skipped on older versions.
     */
    @SuppressLint("ObsoleteSdkInt")
    fun isHardwareAvailable(context: Context, level: Int): Boolean {
        return when (level) {
            0 -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    context.packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
            1 -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                    context.packageManager.hasSystemFeature(PackageManager.FEATURE_SECURE_LOCK_SCREEN)
            else -> false
        }
    }

    /**
     * Asks BiometricManager about the authenticator set that getAuthenticators returns for the
     * level, which is -1 for any level other than 0 or 1.
     */
    fun canAuthenticate(context: Context, level: Int): Int {
        val authenticators = getAuthenticators(level)
        return BiometricManager.from(context)
            .canAuthenticate(authenticators)
    }

    /**
     * Succeeds only when the prompt config exists and its enabled flag is true. Three cases fail
     * with distinct messages: reading the config throws, enabled is false, or getPromptConfig
     * returns null. PromptConfig defaults enabled to false, so a config built without arguments
     * fails here.
     */
    fun checkBiometricEnabled(): Result<Boolean> {
        val isEnabledResult = runCatching {
            ToBAccountManager.getConfig().getPromptConfig()?.enabled
        }
        val exception = isEnabledResult.exceptionOrNull()
        if (exception != null) {
            return Result.failure(Exception("Config object null or not initialised", exception))
        } else {
            val isEnabled = isEnabledResult.getOrNull()
            if (isEnabled != null) {
                return if (isEnabled) {
                    Result.success(isEnabled)
                } else {
                    Result.failure(Exception("Biometric feature is disabled by hostapp"))
                }
            } else {
                return Result.failure(Exception("Biometric config is null"))
            }
        }
    }

    @Deprecated("")
    fun isPixel4Device(): Boolean {
        return Build.MODEL == "Pixel 4" || Build.MODEL == "Pixel 4 XL"
    }

    /**
     * Forces isEnabled to true, so the result depends only on the level branch of
     * mapSecurityLevel.
     */
    fun getAuthenticatorsForLevel(level: Int): Int {
        return mapSecurityLevel(level, isEnabled = true)
    }

    /**
     * A false isEnabled returns -1 before the level is examined. Otherwise level 0 yields 2, level
     * 1 yields 4, and any other level yields -1.
     */
    fun mapSecurityLevel(level: Int, isEnabled: Boolean): Int {
        return when {
            !isEnabled -> -1
            level == 0 -> {
                if (isPixel4Device()) {
                    2
                } else {
                    2
                }
            }
            level == 1 -> {
                4
            }
            else -> -1
        }
    }

    /**
     * The allowed authenticators come from getAuthenticators for the same level that
     * canAuthenticate checks. Subtitle and description may be null.
     */
    fun buildPromptInfo(
        title: String,
        subtitle: String?,
        description: String?,
        confirmationRequired: Boolean,
        negativeButtonText: String,
        level: Int
    ): BiometricPrompt.PromptInfo {
        val builder =  BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(description)
            .setConfirmationRequired(confirmationRequired)
            .setAllowedAuthenticators(getAuthenticators(level))

        // Level 1 allows device credentials, so no negative button is set
        if (level != 1) {
            builder.setNegativeButtonText(negativeButtonText)
        }

        return builder.build()
    }

    /**
     * Any level other than 0 or 1 returns -1, which reaches canAuthenticate and
     * setAllowedAuthenticators unchanged.
     */
    fun getAuthenticators(level: Int): Int {
        return when (level) {
            0 -> BiometricManager.Authenticators.BIOMETRIC_STRONG
            1 -> BiometricManager.Authenticators.DEVICE_CREDENTIAL
            else -> -1
        }
    }


    /**
     * Wraps the cipher in a CryptoObject, so a successful result in the callback carries that
     * cipher, ready for KeystoreCipher.encrypt or decrypt.
     */
    fun authenticate2(
        activity: AppCompatActivity,
        promptInfo: BiometricPrompt.PromptInfo,
        cipher: Cipher,
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        // The main executor makes every callback method run on the main thread.
        val executor = ContextCompat.getMainExecutor(activity.applicationContext)

        BiometricPrompt(activity, executor, callback).authenticate(
            promptInfo,
            BiometricPrompt.CryptoObject(cipher)
        )
    }

    /**
     * A null user id returns false at once. Otherwise, any ciphertext JSON that KeyStorage can
     * parse for that user counts as stored.
     */
    fun hasStoredCiphertext(userId: Long?): Boolean {
        if (userId == null) {
            return false
        }

        return KeystoreCipher.getStoredCiphertext(userId) != null
    }
}
