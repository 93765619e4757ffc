package app.eventbus

import app.config3.AppGlobalConfig
import app.config3.WeakGPSMonitorConfig
import app.config3.WeakNetworkMonitorConfig
import appconfig.AppConfigManager

/** The weak-GPS rule; the GPS failure monitor runs only when the config sets one. */
internal fun AppGlobalConfig.gpsMonitorConfig(): WeakGPSMonitorConfig? = weakGpsConfig

/** The weak-network rule; the network failure monitor runs only when the config sets one. */
internal fun AppGlobalConfig.networkMonitorConfig(): WeakNetworkMonitorConfig? = weakNetworkConfig
