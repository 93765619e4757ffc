package app.location.monitor

import app.config3.AppGlobalConfig
import app.config3.WeakGPSMonitorConfig
import appconfig.AppConfigManager
import com.dalveren.foody.driver.global.config.data.LocationConfig

/** The weak-GPS rule whose accuracy limit a fetched fix is checked against; none unless the config sets one. */
internal fun AppGlobalConfig.getWeakGPSMonitorConfig(): WeakGPSMonitorConfig? = weakGpsConfig

/** The location monitoring settings, whose order-type strategy gives the interval per order type. */
internal fun AppGlobalConfig.getDeliveryConfig(): LocationConfig = locationMonitorConfig
