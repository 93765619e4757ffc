package app.login

import app.config3.AppGlobalConfig
import com.dalveren.foody.driver.global.config.data.LoginConfig

/** The remote config values that the sign-in code reads. */
internal fun AppGlobalConfig.remote(): AppGlobalConfig = this

/** The driver sign-in settings (the config's "login" section), such as how many days a ToB token lasts. */
internal fun AppGlobalConfig.driverSettings(): LoginConfig = loginConfig
