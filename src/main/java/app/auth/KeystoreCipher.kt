/*
 * Provides AES/GCM/NoPadding encryption with 256-bit keys kept in the Android keystore.
 * createEncryptCipher and createDecryptCipher both use the shared default key, which needs no user
 * authentication. encrypt turns a string into a CiphertextWrapper holding the ciphertext and the
 * IV the cipher chose, and decrypt needs a cipher initialised with that same IV. Per-user keys
 * live under an alias built from the user id, require user authentication, and are removed by
 * deleteSecretKey or clearUserKey. Failures are logged through ToBAccountManager and returned as
 * null.
 */
package app.auth

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.RequiresApi
import com.dalveren.tob.acc.ToBAccountManager
import java.nio.charset.Charset
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object KeystoreCipher {
    /**
     * These KeyProperties constants exist from API 23, which is why they carry the annotation.
     * createCipher and getOrCreateKey both build on them.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    const val ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_NONE
    @RequiresApi(Build.VERSION_CODES.M)
    const val KEY_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES
    @RequiresApi(Build.VERSION_CODES.M)
    const val BLOCK_MODE = KeyProperties.BLOCK_MODE_GCM

    /**
     * ENCRYPT_MODE returns immediately. Any other mode loads, or creates, the user's
     * authentication-bound key through getUserKey.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun initCipher(userId: Long, mode: Int) {
        if (mode == Cipher.ENCRYPT_MODE) {
            return
        }

        val cipher = createCipher()
        val key = getUserKey(userId)
        cipher.init(Cipher.ENCRYPT_MODE, key)
    }

    /**
     * Delegates to KeyStorage, so the result is null for missing or unparsable data.
     */
    fun getStoredCiphertext(userId: Long): CiphertextWrapper? {
        return KeyStorage.loadCiphertext(userId)
    }

    /**
     * The 128 is the GCM tag length in bits. The IV must be the one saved in the
     * CiphertextWrapper. Any failure during setup is logged and returns null instead of throwing.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun createDecryptCipher(initializationVector: ByteArray): Cipher? {
        return runCatching {
            val cipher = createCipher()
            val key = getDefaultKey()
            val params = GCMParameterSpec(128, initializationVector)
            cipher.init(Cipher.DECRYPT_MODE, key, params)
            return@runCatching cipher
        }.onFailure {
            ToBAccountManager.getLogger()?.log(message = "init cipher for decrypt failed - " + it.stackTraceToString())
        }.getOrNull()
    }

    /**
     * No IV is supplied, so the keystore picks a fresh random one on init. encrypt then reads it
     * back from cipher.iv.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun createEncryptCipher(): Cipher? {
        return runCatching {
            val cipher = createCipher()
            val keyDefault = getDefaultKey()
            cipher.init(Cipher.ENCRYPT_MODE, keyDefault)
            return@runCatching cipher
        }.onFailure {
            ToBAccountManager.getLogger()?.log(message = "init cipher for encrypt failed - " + it.stackTraceToString())
        }.getOrNull()
    }

    /**
     * The plaintext is encoded as UTF-8. With GCM, the bytes returned by doFinal also carry the
     * authentication tag, and the IV is stored next to them for decryption.
     */
    fun encrypt(plaintext: String, cipher: Cipher): CiphertextWrapper? {
        return runCatching {
            val plaintextBytes = plaintext.toByteArray(Charset.forName("UTF-8"))
            val encodedBytes = cipher.doFinal(plaintextBytes)
            val initializationVector = cipher.iv
            return@runCatching CiphertextWrapper(encodedBytes, initializationVector)
        }.onFailure {
            ToBAccountManager.getLogger()?.log(message = "ciphertextwrapper creation failed - " + it.stackTraceToString())
        }.getOrNull()
    }

    /**
     * A wrong IV, a wrong key, or altered ciphertext makes the GCM check fail in doFinal. That
     * failure is logged and becomes null.
     */
    fun decrypt(ciphertext: ByteArray, cipher: Cipher): String? {
        return runCatching {
            val decodedBytes = cipher.doFinal(ciphertext)
            return@runCatching String(decodedBytes, Charset.forName("UTF-8"))
        }.onFailure {
            ToBAccountManager.getLogger()?.log(message = "decrypt into private key failed - " + it.stackTraceToString())
        }.getOrNull()
    }

    /**
     * Loading with null opens the AndroidKeyStore. Only the per-user alias is deleted, never the
     * default key.
     */
    fun deleteSecretKey(userId: Long) {
        runCatching {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            val keyAlias = getKeyAlias(userId)
            keyStore.deleteEntry(keyAlias)
        }.onFailure {
            ToBAccountManager.getLogger()?.log(message = "delete biometric secret key for change detection failed - " + it.stackTraceToString())
        }
    }

    /**
     * Joins the three constants into the transformation string AES/GCM/NoPadding.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun createCipher(): Cipher {
        val transformation = "$KEY_ALGORITHM/$BLOCK_MODE/$ENCRYPTION_PADDING"
        return Cipher.getInstance(transformation)
    }

    /**
     * All users share this alias, so every ciphertext made through createEncryptCipher is bound to
     * one key.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun getDefaultKey(): SecretKey {
        val keyAlias = "tob_encryption_key_default"
        return getOrCreateKey(keyAlias, false)
    }

    /**
     * The alias includes the user id, so each user gets a separate key that requires user
     * authentication.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun getUserKey(userId: Long): SecretKey {
        val keyAlias = getKeyAlias(userId)
        return getOrCreateKey(keyAlias, true)
    }

    /**
     * If the alias already exists, the stored key is returned, so the parameters below apply only
     * on first creation. A later call with a different authentication flag still gets the old key.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun getOrCreateKey(keyAlias: String, userAuthenticationRequired: Boolean): SecretKey {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        val existingKey = keyStore.getKey(keyAlias, null) as SecretKey?
        if (existingKey != null) {
            return existingKey
        }

        // The key may be used both to encrypt and to decrypt.
        val purposes = KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT

        val parameterSpec = KeyGenParameterSpec.Builder(keyAlias, purposes).run {
            setBlockModes(BLOCK_MODE)
            setEncryptionPaddings(ENCRYPTION_PADDING)
            setKeySize(256)
            setUserAuthenticationRequired(userAuthenticationRequired)
            build()
        }

        // Naming the AndroidKeyStore provider makes generateKey store the new key under the alias
        // in the keystore.
        val keyGenerator = KeyGenerator.getInstance(KEY_ALGORITHM, "AndroidKeyStore").apply {
            init(parameterSpec)
        }

        return keyGenerator.generateKey()
    }

    /**
     * For example, user 7 yields tob_encryption_key_detect_biometric_changes_7.
     */
    fun getKeyAlias(userId: Long): String {
        return "tob_encryption_key_detect_biometric_changes_$userId"
    }

    /**
     * Clears every stored value for the user, then deletes the per-user keystore key.
     */
    fun clearUserKey(userId: Long) {
        KeyStorage.clearPreferences(userId)
        deleteSecretKey(userId)
    }

    fun storeCiphertext(userId: Long, ciphertextWrapper: CiphertextWrapper) {
        KeyStorage.saveCiphertext(userId, ciphertextWrapper)
    }
}
