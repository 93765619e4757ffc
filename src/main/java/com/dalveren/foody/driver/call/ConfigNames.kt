package com.dalveren.foody.driver.call

import app.config3.AppGlobalConfig
import app.config3.DriverCalneRiaConfig
import appconfig.AppConfigManager

// The call settings of the app config, for the failed-call records.

internal fun AppConfigManager.getRemoteConfig(): AppGlobalConfig = config

internal fun AppGlobalConfig.getCallConfig(): DriverCalneRiaConfig = calneRiaConfig

internal fun DriverCalneRiaConfig.getCallFailedReportCodes(): List<Int> = failedReasons

internal fun DriverCalneRiaConfig.getCallFailedMaxCount(): Int = notAnswerMaxCount
