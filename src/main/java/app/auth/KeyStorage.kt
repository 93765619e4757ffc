/*
 * Persists per-user biometric data in a SharedPreferences file named after the user id, obtained
 * through SafelySpManager. Every method goes through getPreferences, so when ToBAccountManager has
 * no context, writes do nothing and reads return null or 0. The ciphertext is stored as Gson JSON
 * under KEY_PRIVATE_KEY.
 */
package app.auth

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.tob.acc.ToBAccountManager

object KeyStorage {
    private const val KEY_PRIVATE_KEY = "KEY_PRIVATE_KEY"
    private const val KEY_PUBLIC_KEY = "KEY_PUBLIC_KEY"
    private const val KEY_SET_UP_LATER_TIME = "KEY_SET_UP_LATER_TIME"

    /**
     * Returns null when the key is absent, since Gson gives null for a null string. It also
     * returns null when the JSON fails to parse, because runCatching swallows the exception.
     */
    fun loadCiphertext(userId: Long): CiphertextWrapper? {
        return runCatching {
            val ciphertextJson = getPreferences(userId)?.getString(KEY_PRIVATE_KEY, null)
            Gson().fromJson(ciphertextJson, CiphertextWrapper::class.java)
        }.getOrNull()
    }

    /**
     * apply writes to disk asynchronously, while the in-memory value updates at once.
     */
    fun saveCiphertext(userId: Long, ciphertextWrapper: CiphertextWrapper) {
        getPreferences(userId)
            ?.edit()
            ?.putString(KEY_PRIVATE_KEY, Gson().toJson(ciphertextWrapper))
            ?.apply()
    }

    /**
     * A result of 0 means either no time was saved or no preferences were available.
     */
    fun getSetUpLaterTime(userId: Long): Long {
        return getPreferences(userId)?.getLong(KEY_SET_UP_LATER_TIME, 0L) ?: 0L
    }

    fun saveSetUpLaterTime(userId: Long, setUpLaterTime: Long) {
        getPreferences(userId)
            ?.edit()
            ?.putLong(KEY_SET_UP_LATER_TIME, setUpLaterTime)
            ?.apply()
    }

    fun savePublicKey(userId: Long, publicKey: String) {
        getPreferences(userId)?.edit()?.putString(KEY_PUBLIC_KEY, publicKey)?.apply()
    }

    /**
     * Removes every key in this user's file, including the public key and the set-up-later time,
     * not only the ciphertext.
     */
    fun clearPreferences(userId: Long) {
        getPreferences(userId)?.edit()?.clear()?.apply()
    }

    /**
     * The context is only checked for null here. The file name is DATA_STORE_DEFAULT_ followed by
     * the id, for example DATA_STORE_DEFAULT_42 for user 42.
     */
    fun getPreferences(userId: Long): SharedPreferences? {
        ToBAccountManager.getContext() ?: return null

        return SafelySpManager.getSafelySp(
            "DATA_STORE_DEFAULT_${userId}",
            Context.MODE_PRIVATE
        )
    }
}
