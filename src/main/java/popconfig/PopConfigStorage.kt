package popconfig

import appconfig.AppConfigHolder
import com.dalveren.android.popmanager.config.PopConfig

/** The pop show rules the app kept from its last config, read before a fresh config comes in. */
object PopConfigStorage {
    fun getPopConfigs(): List<PopConfig> = AppConfigHolder.getInstance().config.popConfigs
}
