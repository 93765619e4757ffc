/*
 * Logs an info line when the config is stored, and a warning with the code and message when a
 * fetch fails.
 */
package appconfig

import logging.Logger2

/** Logs every app config update and fetch failure. */
object AppConfigLoggingObserver : AppConfigFailureObserver {

    private const val TAG = "AppConfigManager"

    override fun onConfigUpdated() {
        Logger2.info(TAG) { "onConfigUpdated() >>> app config stored" }
    }

    override fun onError(code: Int, msg: String?) {
        Logger2.warn(TAG) { "onError() >>> code: $code, msg: $msg" }
    }
}
