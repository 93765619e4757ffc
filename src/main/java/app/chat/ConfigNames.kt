package app.chat

import app.config3.AppGlobalConfig

/** The remote config values that the chat screen reads. */
internal val AppGlobalConfig.environment: AppGlobalConfig get() = this

/** The help page that the chat's web page button opens. */
internal val AppGlobalConfig.hybridUrl: String get() = helpCenterUrl
