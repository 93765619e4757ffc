package com.dalveren.foody.driver.test

import app.config3.AppGlobalConfig
import app.config3.ConsentConfig
import appconfig.AppConfigManager
import com.dalveren.apm.base.gson.append
import com.google.gson.JsonObject
import networkconfig.NetworkConfig

internal fun AppConfigManager.getDriverConfig(): AppGlobalConfig = config

/** The SPX part of the config: its consent switch. */
internal fun AppGlobalConfig.getSpxConfig(): ConsentConfig = consent

internal fun ConsentConfig.isSpxProcessEnabled(): Boolean = consentSpxEnable

/** The HTTP client settings, as the debug screen reads them. */
internal val NetworkConfig.Companion.settings: NetworkConfig.Companion get() = this

internal fun NetworkConfig.Companion.config(): NetworkConfig = getConfig()

/** Adds [value] under [key] (as [append]). */
internal fun JsonObject.put(key: String, value: Any?): JsonObject = append(key, value)
