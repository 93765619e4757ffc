/*
 * Reads and writes strings in one named preference store, which is created on first use only if
 * the account manager already has a context. The lazy delegate caches that result, so a null from
 * an early first access stays null and every get and put becomes a no-op.
 */
package app.auth

import android.content.SharedPreferences
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.tob.acc.ToBAccountManager

object UserInfoStore {
    private val preferencesLazy = lazy {
        if (ToBAccountManager.getContext() != null) {
            SafelySpManager.getSafelySp("DATA_STORE_USER_INFO", 0)
        } else {
            null
        }
    }

    private val preferences: SharedPreferences? by preferencesLazy
    private val editorLazy = lazy { preferences?.edit() }
    private val editor: SharedPreferences.Editor? by editorLazy

    fun getString(key: String): String? {
        return preferences?.getString(key, null)
    }

    fun putString(key: String, value: String) {
        editor?.putString(key, value)?.apply()
    }
}
