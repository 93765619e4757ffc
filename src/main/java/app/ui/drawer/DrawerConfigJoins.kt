package app.ui.drawer

import app.config3.AppGlobalConfig
import app.config3.BenefitConfig
import appconfig.AppConfigManager

// The remote config values that the drawer reads.
internal fun AppConfigManager.driverConfig(): AppGlobalConfig = config

internal fun AppGlobalConfig.benefitConfig(): BenefitConfig = benefitConfig

/** The benefits entrance shows when the config lets it. */
internal fun BenefitConfig.isEnabled(): Boolean = showEntrance

internal fun AppGlobalConfig.helpCenterUrl(): String = helpCenterUrl
