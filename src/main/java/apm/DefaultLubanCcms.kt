package apm

import ccms.DriverProfileConfig

/** The APM settings used while the remote config has none. */
object DefaultLubanCcms {

    fun defaultCcms(): DriverProfileConfig = DriverProfileConfig()

    fun defaultDriverProfileConfig(): DriverProfileConfig = defaultCcms()
}
