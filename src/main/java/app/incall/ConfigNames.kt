package app.incall

import app.config3.AppGlobalConfig
import app.config3.DriverCalneRiaConfig
import appconfig.AppConfigManager

// The call code's settings (the in_app_call block of the app config)
// and the phone number patterns kept there.

internal fun AppGlobalConfig.calneRiaConfig(): DriverCalneRiaConfig = calneRiaConfig

internal fun AppGlobalConfig.getServiceConfig(): DriverCalneRiaConfig = calneRiaConfig

internal fun DriverCalneRiaConfig.getPhoneRegexConfig(): DriverCalneRiaConfig = this

internal fun DriverCalneRiaConfig.getMobileRegex(): String = phoneNumberRegex

internal fun DriverCalneRiaConfig.getLandlineRegex(): String = landlineRegex

internal val DriverCalneRiaConfig.isEnableNetworkErrorFallback: Boolean get() = enableNetworkErrorFallback

internal val DriverCalneRiaConfig.failedCallMaxCount: Int get() = notAnswerMaxCount
