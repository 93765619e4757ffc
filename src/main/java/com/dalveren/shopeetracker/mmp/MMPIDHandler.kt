package com.dalveren.shopeetracker.mmp

import com.dalveren.shopeetracker.ShopeeTracker

/**
 * The attribution partner's (AppsFlyer's) id of this install, which install and come-to-foreground
 * events carry so the partner's attribution can be joined to them.
 */
object MMPIDHandler {

    private val MMP_OPERATIONS = setOf("action_install", "action_app_come_foreground")

    fun getMMPIDBy(operation: String, pageType: String?, pageSection: String?, targetType: String?): String? {
        if (operation !in MMP_OPERATIONS || !ShopeeTracker.isInitialized()) return null
        return ShopeeTracker.getInstance().configInstance?.appsflyerId?.takeIf { it.isNotEmpty() }
    }
}
