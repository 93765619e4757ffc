package tasks

import app.abtest2.AbTestManager
import callback.NamedInitTask
import config.ConfigManager

/**
 * Starts the remote experiments client (A/B tests and feature flags) and the first HTTP-DNS
 * resolve of the API hosts.
 */
object RemoteConfigInitTask : NamedInitTask("RemoteConfigInitTask") {

    override fun run() {
        AbTestManager.init()
        ConfigManager.refresh(true)
    }
}
