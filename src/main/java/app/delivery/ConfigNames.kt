package app.delivery

import app.config3.AppGlobalConfig
import appconfig.AppConfigManager
import com.dalveren.foody.driver.global.config.data.AssignOrderConfig

/** The remote config values that the order helpers read. */
internal fun AppConfigManager.getOrderConfig(): AppGlobalConfig = config

/** How long after an order is placed it may still be assigned. */
internal fun AppGlobalConfig.getAssignOrderConfig(): AssignOrderConfig = assignOrderConfig
