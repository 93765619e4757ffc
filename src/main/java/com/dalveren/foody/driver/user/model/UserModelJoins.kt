package com.dalveren.foody.driver.user.model

import app.config3.AppGlobalConfig
import appconfig.AppConfigManager

internal fun AppConfigManager.getConfig(): AppGlobalConfig = config

/** When the academy entry last changed (epoch ms); the config names none, so 0. */
internal fun AppGlobalConfig.getAcademyBadgeChangeTime(): Long = 0L
