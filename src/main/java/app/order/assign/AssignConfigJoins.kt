package app.order.assign

import app.config3.AppGlobalConfig
import appconfig.AppConfigManager

/** Whether taken orders reach chat: the remote chat switch. */
internal val AppGlobalConfig.hasResume: Boolean get() = chatToggle

internal val AppConfigManager.hasResume: Boolean get() = config.chatToggle
