/*
 * Supplies the report toggle from the loaded app config, or a built-in default when it is absent.
 */
package apm

import appconfig.AppConfigHolder
import apms.LubanApmsToggle

object ReportConfigProvider : () -> LubanApmsToggle {
    override fun invoke(): LubanApmsToggle {
        AppConfigHolder.getInstance().getConfig().lubanApmsToggle?.let {
            return it
        }
        return DefaultLubanToggle.defaultApmsToggle()
    }
}
