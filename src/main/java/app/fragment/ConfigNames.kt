package app.fragment

import app.config3.AppGlobalConfig
import appconfig.AppConfigManager
import com.dalveren.foody.driver.global.config.data.LoginConfig

/** The names the sign-in screen reads the remote config by. */
internal val AppConfigManager.configRoot: AppGlobalConfig get() = config

/** The sign-in settings, which say whether drivers may register. */
internal val AppGlobalConfig.appConfig: LoginConfig get() = loginConfig
