package com.dalveren.foody.driver.call

import app.config3.AppGlobalConfig
import app.config3.DriverCalneRiaConfig
import appconfig.AppConfigManager

// The forms in which the failed-call records read the call settings of the app config.

internal fun AppConfigManager.getRemoteConfig(): AppGlobalConfig = config

internal fun AppGlobalConfig.getCallConfig(): DriverCalneRiaConfig = calneRiaConfig

internal fun DriverCalneRiaConfig.getCallFailedReportCodes(): List<Int> = failedReasons

internal fun DriverCalneRiaConfig.getCallFailedMaxCount(): Int = notAnswerMaxCount
