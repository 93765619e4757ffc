package checkin.hooks

import app.config3.AppGlobalConfig

/** The check-in's part of the app config: the SPX steps run when the SPX consent is switched on. */
class CheckInConfig(private val config: AppGlobalConfig) {
    fun isSpxEnabled(): Boolean = config.consent.consentSpxEnable
}

fun AppGlobalConfig.checkInConfig(): CheckInConfig = CheckInConfig(this)
