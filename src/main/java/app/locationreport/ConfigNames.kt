package app.locationreport

import app.config3.AppGlobalConfig
import com.dalveren.foody.driver.global.config.data.LocationConfig

/** The location monitoring settings, which say whether a sub-process reports the locations. */
internal val AppGlobalConfig.driverConfig: LocationConfig get() = locationMonitorConfig
