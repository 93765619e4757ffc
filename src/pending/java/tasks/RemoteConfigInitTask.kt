package tasks

import app.abtest2.AbTestManager
import callback.NamedPlainTask
import config.ConfigManager

/**
 * Starts the remote experiments client (A/B tests and feature flags) and the first HTTP-DNS
 * resolve of the API hosts.
 */
object RemoteConfigInitTask : NamedPlainTask("RemoteConfigInitTask") {

    override fun run() {
        AbTestManager.init()
        ConfigManager.refresh(true)
    }
}
