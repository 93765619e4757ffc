/*
 * Supplies the driver profile config from the loaded app config, falling back to a built-in
 * default when absent.
 */
package apm

import appconfig.AppConfigHolder
import ccms.DriverProfileConfig

object AppConfigProvider : () -> DriverProfileConfig {
    override fun invoke(): DriverProfileConfig {
        AppConfigHolder.getInstance().getConfig().lubanApmsCcms?.let {
            return it
        }
        return DefaultLubanCcms.defaultDriverProfileConfig()
    }
}
