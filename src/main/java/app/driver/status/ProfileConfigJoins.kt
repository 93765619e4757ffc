package app.driver.status

import app.config3.AppGlobalConfig
import appconfig.AppConfigManager

// The profile menu's settings, from the app config that net keeps.

internal fun AppConfigManager.config(): AppGlobalConfig = config

/** The help links of the profile menu: the config's help centre address. */
internal class ProfileLinks(private val url: String) {
    fun helpUrl(): String = url

    fun helpUrlAlt(): String = url
}

/** Null while the config names no help centre, so the menu falls back to its default page. */
internal fun AppGlobalConfig.profile(): ProfileLinks? = helpCenterUrl.takeIf { it.isNotBlank() }?.let { ProfileLinks(it) }
