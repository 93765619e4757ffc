package app.init

import app.config3.AppGlobalConfig

/** The app config's settings section, as the prefetch task reads it: the config itself. */
internal val AppGlobalConfig.settings: AppGlobalConfig get() = this
