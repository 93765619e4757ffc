/*
 * Stores A/B test cache entries as strings in the shared preferences file "abt", and logs the key
 * (and on save, the value) only when the debug log flag is on.
 */
package app.abtest2

import android.content.SharedPreferences
import storage.KeyValueStoreFactory
import mj.AbTestCache
import nj.LogSettings
import logging.Logger2 as TraceLogger

class AbTestCacheStore : AbTestCache {

    companion object {
        private const val B_TAG = "ABT"
    }

    val prefs: SharedPreferences = KeyValueStoreFactory.sharedPreferences("abt")

    override fun save(key: String, value: String): Boolean {
        if (LogSettings.Flags.debug.enabled()) {
            TraceLogger.log(B_TAG, "store data: key=$key, value=$value")
        }
        // apply() writes to disk asynchronously, so save returns true before the write has
        // finished.
        prefs.edit().putString(key, value).apply()
        return true
    }

    override fun load(key: String, defVal: String): String? {
        if (LogSettings.Flags.debug.enabled()) {
            TraceLogger.log(B_TAG, "load data: key=$key")
        }
        return prefs.getString(key, defVal)
    }

}
