/*
 * Runs one biometric prompt and reports its outcome to whichever bridge has a pending request with
 * the same request id. onCreate reads the request from the intent extras, prepares the store for
 * the user, then calls startBiometric. startBiometric checks whether authentication is possible
 * and may first send the user to system enrollment. Prompt type 1 then creates a key pair and
 * encrypts its private key under a keystore cipher unlocked by the prompt. Prompt type 2 decrypts
 * a stored private key and passes it to the store. Every error path ends in finishWithError, which
 * notifies the bridges and closes the activity.
 */
package com.dalveren.tob.acc.biometric.ui

import android.app.Activity
import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_BIOMETRIC_ENROLL
import android.provider.Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED
import android.security.keystore.KeyPermanentlyInvalidatedException
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import app.auth.BiometricHelper
import app.auth.JwtSigner
import app.auth.KeyStorage
import app.auth.KeystoreCipher
import bridge.BiometricTokenBridge
import app.biometric.bridge.EnableBiometricBridge
import com.dalveren.tob.acc.ToBAccountManager
import store.BiometricStore
import javax.crypto.Cipher

class BiometricPromptActivity : AppCompatActivity() {
    /**
     * Request fields start at defaults and are overwritten in onCreate from intent extras; a
     * missing request id becomes an empty string, not "-1".
     */
    var userId: Long = 0L
    var entryPoint: Int = 0
    /**
     * Selects the flow in startBiometric: 1 runs authenticateEncrypt and 2 runs
     * authenticateDecrypt.
     */
    var promptType: Int = 1
    var requestId: String = "-1"
    var tocNonce: String = ""
    /**
     * 0 and 1 are the two handled kinds; 0 picks the biometric prompt strings and 1 picks the
     * passcode strings. Other values end with -10000 when nothing is enrolled.
     */
    var authType: Int = -1
    var store = BiometricStore()


    /**
     * The result code is 0 for success and the raw error code for failures, and it becomes the
     * status field of the bridge responses.
     */
    sealed class PromptResult(val code: Int) {
        class SuccessResult(val token: String?) : PromptResult(0)
        class ErrorResult(val errorCode: Int) : PromptResult(errorCode)

        // Sends success to the enable bridge with errorCode 0 and status 0; any token on a
        // SuccessResult is not included.
        fun toCryptoResult() = EnableBiometricBridge.EnableBiometricResponse(errorCode = 0, status = code)

        fun toTokenResult(token: String) =
            BiometricTokenBridge.BiometricResponse(errorCode = 0, token = token, status = code)

        // Failure responses set errorCode to 1 and carry the translated status, for example -10007
        // after a lockout.
        fun toErrorResult(status: Int) =
            EnableBiometricBridge.EnableBiometricResponse(errorCode = 1, status = status)

        fun toFailureResult(status: Int) =
            BiometricTokenBridge.BiometricResponse(errorCode = 1, status = status)
    }

    /**
     * Both launchers are created as property initializers because AndroidX requires registration
     * before the activity is started. The enrollment screen's result code is ignored; the
     * capability check simply runs again.
     */
    private val enrollLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Passing false means a second "none enrolled" answer finishes with an error instead of
        // opening enrollment again, so the user is sent to enrollment at most once.
        startBiometric(false)
    }

    private val passcodeLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) startBiometric(false)
        else finishWithError(translateErrorCode(BiometricPrompt.ERROR_LOCKOUT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        promptType = intent.getIntExtra("KEY_INPUT_PROMPT_TYPE", 1)
        requestId = intent.getStringExtra("KEY_INPUT_REQUEST_ID") ?: ""
        userId = intent.getLongExtra("KEY_INPUT_USER_ID", 0L)
        entryPoint = intent.getIntExtra("KEY_ENTRY_POINT", 0)
        tocNonce = intent.getStringExtra("KEY_TOC_NONCE") ?: ""
        authType = intent.getIntExtra("KEY_AUTH_TYPE", -1)
        // The store is attached and loaded for the user before any prompt can call it back with
        // results.
        store.attach(this)
        store.load(userId)
        startBiometric(true)
    }

    /**
     * withRetry is true only for the first call from onCreate. Example: authType 0 with nothing
     * enrolled on API 30 opens the system enrollment screen. On API 29, or when no enrollment
     * screen exists, it finishes with -1 instead; authType 1 gives -6 in the same cases.
     */
    fun startBiometric(withRetry: Boolean) {
        val canAuth = BiometricHelper.canAuthenticate(this, authType)
        if (canAuth != BiometricManager.BIOMETRIC_SUCCESS) {
            if (canAuth == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                // An unknown authType finishes with -10000 here and returns before the enrollment
                // log line runs.
                val errorCode = when (authType) {
                    0 -> -1
                    1 -> -6
                    else -> {
                        finishWithError(-10000)
                        return
                    }
                }
                (ToBAccountManager.logger)?.log(message = "no biometrics type $authType enrolled - creating intent")
                if (withRetry) {
                    // ACTION_BIOMETRIC_ENROLL exists only from API 30, so older devices cannot be
                    // sent to enrollment.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        val intent = Intent(ACTION_BIOMETRIC_ENROLL).apply {
                            putExtra(
                                EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                                BiometricHelper.getAuthenticators(authType)
                            )
                        }
                        try {
                            enrollLauncher.launch(intent)
                            return
                        } catch (_: ActivityNotFoundException) {
                            finishWithError(errorCode)
                            return
                        }
                    } else {
                        finishWithError(errorCode)
                        return
                    }
                } else {
                    finishWithError(errorCode)
                    return
                }
            } else {
                (ToBAccountManager.logger)?.log(message = "unknown canAuthenticate failure in activity - $canAuth")
                finishWithError(-10000)
                return
            }

        } else {
            // Both flows rely on Keystore ciphers annotated for API 23, so older devices are
            // refused with -10000.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                when (promptType) {
                    1 -> authenticateEncrypt()
                    2 -> authenticateDecrypt()
                }
            } else {
                finishWithError(-10000)
            }
        }

    }

    private fun getPromptStrings(authType: Int): Pair<String, String> {
        // Without a prompt config both strings are empty, and an unknown authType also gives an
        // empty title and description.
        val config = ToBAccountManager.config.promptConfig ?: return "" to ""
        return when (authType) {
            0 -> config.title to config.description
            1 -> config.passcodeTitle to config.passcodeDescription
            else -> "" to ""
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun isKeyInvalidated(): Boolean {
        // For authType 1 this always answers false. Otherwise it reports true only when
        // initialising the user's keystore cipher throws KeyPermanentlyInvalidatedException; any
        // other exception counts as not invalidated.
        if (authType == 1) return false
        else return runCatching {
            KeystoreCipher.initCipher(userId, authType)
        }.exceptionOrNull() is KeyPermanentlyInvalidatedException
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun authenticateDecrypt() {
        // No stored ciphertext means the user never completed the encrypt flow, which is reported
        // as -3.
        val privateCiphertextWrapper = KeystoreCipher.getStoredCiphertext(userId)
        (ToBAccountManager.logger)?.log(
            message = "starting biometric decrypt with privateCiphertextWrapper null ${
                privateCiphertextWrapper == null
            }"
        )
        if (privateCiphertextWrapper == null) {
            finishWithError(-3)
            return
        }
        // The decrypt cipher needs the same initialization vector that was saved with the
        // ciphertext.
        val cipher =
            KeystoreCipher.createDecryptCipher(privateCiphertextWrapper.initializationVector)
        if (cipher == null) {
            (ToBAccountManager.logger)?.log(message = "biometric decrypt - cipher null true")
            finishWithError(-10002)
            return
        }
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            // Cancel and negative-button errors are reported directly. Other errors first try the
            // passcode fallback, which only acts on lockouts, and otherwise are translated.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                //cancelled by user or negative button
                if (errorCode != BiometricPrompt.ERROR_USER_CANCELED && errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    if (!launchPasscodeFallback(errorCode))
                        finishWithError(translateErrorCode(errorCode))
                } else {
                    finishWithError(translateErrorCode(errorCode))
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                // The prompt only returns a crypto object after the user authenticates. Decryption
                // then uses the captured cipher, which the prompt has unlocked.
                if (result.cryptoObject != null && result.cryptoObject?.cipher != null) {

                    val plaintext = KeystoreCipher.decrypt(privateCiphertextWrapper.ciphertext, cipher)
                    // Null or empty plaintext is treated as a decrypt failure with the same -10002
                    // used for a missing cipher.
                    if (plaintext.isNullOrEmpty()) {
                        finishWithError(
                            -10002
                        )

                    } else {
                        // Invalidation is checked after a successful decrypt and handed to the
                        // store together with the plaintext and user id.
                        val isKeyInvalidated = isKeyInvalidated()
                        store.onAuthenticated(plaintext, isKeyInvalidated, userId)
                    }

                } else {
                    finishWithError(-10000)
                }

            }

        }
        val (title, desc) = getPromptStrings(authType)
        val promptInfo =
            BiometricHelper.buildPromptInfo(
                title,
                ToBAccountManager.config.promptConfig?.subtitle ?: "",
                desc, false,
                ToBAccountManager.config.promptConfig?.negativeButtonText ?: "",
                authType
            )
        // The cipher is wrapped in the prompt so that it can only be used after the user
        // authenticates.
        authenticateWith(promptInfo, cipher, callback)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun authenticateEncrypt() {
        // A null cipher here is reported as -10001, the same code used when encrypting the private
        // key fails.
        val cipher = KeystoreCipher.createEncryptCipher()
        (ToBAccountManager.logger)?.log(
            message = "starting biometric encrypt with cipher null ${
                cipher == null
            }"
        )
        if (cipher == null) {
            finishWithError(-10001)
            return
        }
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                if (errorCode != BiometricPrompt.ERROR_USER_CANCELED && errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                    if (!launchPasscodeFallback(errorCode))
                        finishWithError(translateErrorCode(errorCode))
                } else {
                    finishWithError(translateErrorCode(errorCode))
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                // Only the presence of the crypto object is checked; the encryption below uses the
                // captured cipher.
                if (result.cryptoObject?.cipher == null || result.cryptoObject == null) {
                    (ToBAccountManager.logger)?.log(message = "cryptoobject or cipher null in encrypt success callback")
                    finishWithError(-10000)
                    return
                }
                // A fresh key pair is created on each enrollment. Its Base64 private key is the
                // secret that decrypt later recovers.
                val keyPair = JwtSigner.generateKeyPair()

                if (keyPair == null) {
                    (ToBAccountManager.logger)?.log(message = "keypair in encrypt is null")
                    finishWithError(-10000)
                    return
                }

                val publicKeyStr = JwtSigner.publicKeyToBase64(keyPair)
                val privateKeyStr = JwtSigner.privateKeyToBase64(keyPair)
                val ciphertextWrapper = KeystoreCipher.encrypt(privateKeyStr, cipher)
                if (ciphertextWrapper == null) {
                    finishWithError(-10001)
                    return
                }
                // The public key and ciphertext are saved under userId before the change-detection
                // key is created. A later failure still leaves them stored.
                KeyStorage.savePublicKey(userId, publicKeyStr)
                KeystoreCipher.storeCiphertext(userId, ciphertextWrapper)
                // create the secret key used to detect biometric enrollment changes
                if (authType == 0) {
                    // This runs only for biometric authType 0. isKeyInvalidated later relies on
                    // this same cipher init to detect enrollment changes.
                    val keyCreationFailed = runCatching {
                        KeystoreCipher.initCipher(userId, authType)
                    }
                    keyCreationFailed.onFailure {
                        (ToBAccountManager.logger)
                            ?.log(message = "detect changes secret key creation failed - ${it.stackTraceToString()}")
                        finishWithError(-10000)
                        // onFailure is inline, so this return leaves onAuthenticationSucceeded and
                        // store.enroll is skipped.
                        return
                    }
                }
                val publicKeyPem = JwtSigner.toPemPublicKey(publicKeyStr)
                // The store receives the unencrypted private key, the PEM public key and the
                // request context from the intent.
                store.enroll(privateKeyStr, publicKeyPem, entryPoint, tocNonce, userId, authType)

            }
        }
        val (title, desc) = getPromptStrings(authType)
        val promptInfo =
            BiometricHelper.buildPromptInfo(
                title,
                ToBAccountManager.config.promptConfig?.subtitle ?: "",
                desc,
                false,
                ToBAccountManager.config.promptConfig?.negativeButtonText ?: "",
                authType
            )
        authenticateWith(promptInfo, cipher, callback)
    }

    fun authenticateWith(
        promptInfo: BiometricPrompt.PromptInfo,
        cipher: Cipher,
        callback: BiometricPrompt.AuthenticationCallback
    ) {
        // Any exception thrown while the prompt is being shown is reported as -10000 instead of
        // crashing the activity.
        runCatching {
            BiometricHelper.authenticate2(
                this,
                promptInfo,
                cipher,
                callback
            )
        }.onFailure {
            finishWithError(-10000)
        }
    }

    /**
     * Returns true only when a lockout started the device credential challenge; the activity then
     * stays open until passcodeLauncher gets a result. KeyguardManager returns a null intent when
     * no secure lock screen is set, so this returns false.
     */
    private fun launchPasscodeFallback(error: Int): Boolean {
        if (BiometricPrompt.ERROR_LOCKOUT == error || BiometricPrompt.ERROR_LOCKOUT_PERMANENT == error) {
            (ToBAccountManager.logger)?.log(message = "biometrics locked out - creating intent for passcode fallback")
            val keyguardManager =
                getSystemService(KEYGUARD_SERVICE) as? KeyguardManager
            val intent = keyguardManager?.createConfirmDeviceCredentialIntent(
                ToBAccountManager.config.promptConfig?.lockoutChallengeTitle ?: "",
                ToBAccountManager.config.promptConfig?.lockoutChallengeDesc ?: ""
            )
            if (intent != null) {
                passcodeLauncher.launch(intent)
                return true
            }
        }
        return false
    }

    /**
     * Both cancel errors map to -10010; every unlisted code, including hardware or timeout errors,
     * becomes -10000.
     */
    fun translateErrorCode(statusCode: Int): Int {
        when (statusCode) {
            BiometricPrompt.ERROR_CANCELED -> return -10010
            BiometricPrompt.ERROR_USER_CANCELED -> return -10010
            BiometricPrompt.ERROR_NEGATIVE_BUTTON -> return -10013
            BiometricPrompt.ERROR_LOCKOUT -> return -10007
            BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> return -10009
        }
        return -10000
    }

    /**
     * Each bridge is answered only if its current request id equals this activity's id, so a stale
     * or foreign request gets nothing. The activity finishes whether or not either bridge matched.
     */
    private fun finishWithResult(result: PromptResult) {
        val transportResult = result.code
        EnableBiometricBridge.currentRequest?.takeIf { requestId == it.requestId }?.let {
            if (result is PromptResult.SuccessResult) {
                EnableBiometricBridge.responseCallback?.invoke(result.toCryptoResult())
            } else if (result is PromptResult.ErrorResult) {
                EnableBiometricBridge.responseCallback?.invoke(
                    result.toErrorResult(
                        transportResult
                    )
                )
            }
        }
        // The token bridge gets an empty string when a success carries no token.
        BiometricTokenBridge.currentRequest?.takeIf { requestId == it.requestId }?.let {
            if (result is PromptResult.SuccessResult) {
                BiometricTokenBridge.responseCallback?.invoke(
                    result.toTokenResult(
                        result.token ?: ""
                    )
                )
            } else if (result is PromptResult.ErrorResult) {
                BiometricTokenBridge.responseCallback?.invoke(result.toFailureResult(transportResult))
            }
        }
        finish()
    }

    fun finishWithError(errorCode: Int) {
        finishWithResult(PromptResult.ErrorResult(errorCode))
    }

    /**
     * Nothing in this class calls this method, so success is delivered only through calls made
     * from outside the class.
     */
    fun finishWithToken(token: String) {
        finishWithResult(PromptResult.SuccessResult(token))
    }

    companion object
}
