package com.dalveren.foody.driver.setting

import app.config3.AppGlobalConfig
import appconfig.AppConfigManager

/** The pages that the settings screen links to, as the app config now gives them. */
class SettingLinks(config: AppGlobalConfig) {
    val driverGeneralMessage: Lazy<String> = lazyOf(config.informationConfig.driverGeneralMessage)
    val feedbackView: Lazy<String> = lazyOf(config.feedbackConfig.feedbackUrl)
}

/** The settings screen's links from the config held now. */
fun AppConfigManager.getAppConfig(): SettingLinks = SettingLinks(config)
