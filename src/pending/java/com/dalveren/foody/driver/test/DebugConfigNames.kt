package com.dalveren.foody.driver.test

import app.config3.AppGlobalConfig
import app.config3.ConsentConfig
import appconfig.AppConfigManager

/** The config held now, as the debug screens read it. */
internal fun AppConfigManager.getConfig(): AppGlobalConfig = config

internal fun AppConfigManager.getDriverConfig(): AppGlobalConfig = config

/** The SPX part of the config: its consent switch. */
internal fun AppGlobalConfig.getSpxConfig(): ConsentConfig = consent

internal fun ConsentConfig.isSpxProcessEnabled(): Boolean = consentSpxEnable
