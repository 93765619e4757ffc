/*
 * Logs to logcat only if ViewCollection reported debug enabled when the object was first
 * initialized; a null tag gets a default.
 */
package external.link

import android.util.Log
import tob.acc.config.ViewCollection

internal object TobLogger : Logger {
    private var debugEnabled: Boolean = ViewCollection.isDebugEnabled()

    fun logDebug(log: String) {
        if (debugEnabled) {
            Log.d("[ToB-SDK]", log)
        }
    }

    override fun log(tag: String?, log: String) {
        if (debugEnabled) {
            Log.d(tag ?: "[tob-sdk]", log)
        }
    }
}
