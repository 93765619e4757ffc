/*
 * Reads the tier area ids from the current app configuration on each call.
 */
package app.driver.status

import appconfig.AppConfigHolder

internal object TierAreaIdsProvider : () -> List<Int> {
    override fun invoke(): List<Int> {
        return AppConfigHolder.config().tierConfig().tierAreaIds()
    }
}
