package apm

import app.config3.AppGlobalConfig
import appconfig.AppConfigManager

/** The name the APM providers read the remote config by. */
internal fun AppConfigManager.getConfig(): AppGlobalConfig = config
