package app.fragment

import app.config3.AppGlobalConfig
import appconfig.AppConfigManager
import com.dalveren.foody.driver.global.config.data.LoginConfig

/** The remote config values that the sign-in screen reads. */
internal val AppConfigManager.configRoot: AppGlobalConfig get() = config

/** The sign-in settings, which say whether drivers may register. */
internal val AppGlobalConfig.appConfig: LoginConfig get() = loginConfig
