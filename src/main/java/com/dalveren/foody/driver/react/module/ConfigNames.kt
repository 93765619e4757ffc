package com.dalveren.foody.driver.react.module

import app.config3.AppGlobalConfig
import appconfig.AppConfigManager
import com.google.gson.Gson

/** The Gson the config is parsed with. */
internal fun AppConfigManager.getJson(): Gson = gson

internal fun AppGlobalConfig.getSwitches(): AppGlobalConfig = this

/** Whether the security SDK, which gives the device fingerprint, is started. */
internal fun AppGlobalConfig.isFpEnabled(): Boolean = securityInitEnable
