package config

import appconfig.AppConfigHolder

/** Whether network quality metrics are reported: the network monitor switch of the app config. */
object ReportTaskConfig {
    fun isEnabled(): Boolean = AppConfigHolder.getConfig().netMonitorConfig.isEnabled()
}
