package com.dalveren.shopeetracker.callbacks

import behavior.UserBehaviorBuilder
import com.dalveren.shopeetracker.data.CacheManager
import com.dalveren.shopeetracker.eventhandler.EventLogger

/** Logs the install once: the first time the tracker starts on this device. */
object InstallListener {

    private const val KEY_INSTALL_LOGGED = "INSTALL_LOGGED"

    @JvmStatic
    fun handle() {
        if (CacheManager.querySPBoolean(KEY_INSTALL_LOGGED) == true) return
        if (!EventLogger.validateStrategy(6)) return
        EventLogger.syncLogUserBehaviorBuilder(UserBehaviorBuilder(operation = "action_install"))
        CacheManager.setSPBoolean(KEY_INSTALL_LOGGED, true)
    }
}
