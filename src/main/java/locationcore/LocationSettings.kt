package locationcore

import appconfig.AppConfigHolder
import com.dalveren.foody.driver.global.config.data.LocationConfig

/**
 * The location monitoring settings of the remote config (location_monitor_config).
 */
object LocationSettings {
    fun getSettings(): LocationConfig = AppConfigHolder.getConfig().locationMonitorConfig

    /** Which monitor runs: 0 by time, 2 by the active orders' types. */
    fun strategy(): Long = getSettings().strategy

    /** Seconds between two fixes of the time monitor. */
    fun timeConfig(): Long = getSettings().time_strategy.interval

    /** How old, in seconds, a cached fix may be and still count. */
    fun maxLocationAgeSeconds(): Long = getSettings().validDurationSec
}
