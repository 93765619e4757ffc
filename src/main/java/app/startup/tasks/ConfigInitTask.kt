/*
 * Registers two observers on the shared config holder and only then launches the remote config
 * request, so both are in place before any result can arrive. The request goes to the global base
 * URL, rewritten in debug builds as shown below.
 */
package app.startup.tasks

import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import app.foreground.ProcessNameUtil
import app.login.listener.DeviceInfo
import appconfig.AppConfigHolder
import appconfig.AppConfigLoggingObserver
import callback.NamedInitTask
import logging.Logger2

object ConfigInitTask : NamedInitTask("ConfigInitTask") {

    const val TAG = "ConfigInitTask"

    override fun run() {
        Logger2.info(TAG, ConfigInitRequestLog)

        val appConfigManager = AppConfigHolder.instance
        appConfigManager.registerObserver(AppConfigLoggingObserver, null)

        appConfigManager.registerObserver(ConfigUpdateListener(), null)

        val baseURL = GlobalConfig.foodyBaseUrl
        val configApi =
            if (AppContextHolder.isDebug && baseURL.contains("staging")) baseURL.replace(
                "staging",
                "uat",
            ) else baseURL

        appConfigManager.launchRequest(configApi, 2, DeviceInfo.deviceId)
    }

    object ConfigInitRequestLog : () -> String {
        override fun invoke(): String {
            val app = AppContextHolder.appContext
            val processName = ProcessNameUtil.getProcessName(app)
            return "init() >>> request while application start, process[$processName]"
        }
    }
}
