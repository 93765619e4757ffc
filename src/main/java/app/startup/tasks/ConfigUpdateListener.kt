/*
 * A one-shot config observer. On a finished update or on an error it logs under ConfigInitTask's
 * TAG and removes itself from AppConfigHolder, so it reacts only to the first outcome.
 */
package app.startup.tasks

import appconfig.AppConfigHolder
import appconfig.ConfigListener
import logging.Logger2

class ConfigUpdateListener : ConfigListener {

    override fun onConfigUpdated() {
        unregisterListener()
    }

    override fun onError(code: Int, msg: String?) {
        unregisterListener()
    }

    private fun unregisterListener() {
        Logger2.info(ConfigInitTask.TAG, FetchFinishedLog)
        val appConfigManager = AppConfigHolder.instance
        appConfigManager.unregisterObserver(this)
    }

    object FetchFinishedLog : () -> String {
        override fun invoke(): String {
            return "on fetch config finished, start to update rn bundle."
        }
    }
}
