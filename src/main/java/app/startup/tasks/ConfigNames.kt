package app.startup.tasks

import app.config3.AppGlobalConfig
import app.config3.ThreadPoolMonitorConfig
import appconfig.AppConfigManager
import video.VideoCompressConfig

/** The remote config values that the start-up tasks read. */
internal fun AppConfigManager.getManager(): AppConfigManager = this

/** The hosts whose pages the web container opens: the allowed domains of the config. */
internal fun AppGlobalConfig.getWebPackages(): List<String> = acSapDomainList

/** How recorded videos are compressed. */
internal fun AppGlobalConfig.getVideoCompressConfig(): VideoCompressConfig = videoCompressConfig

/** The feature sections of the config. */
internal fun AppGlobalConfig.featureConfig(): AppGlobalConfig = this

internal fun AppGlobalConfig.threadPoolMonitorConfig(): ThreadPoolMonitorConfig = threadPoolMonitorConfig
