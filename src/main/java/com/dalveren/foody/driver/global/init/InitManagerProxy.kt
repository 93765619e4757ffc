package com.dalveren.foody.driver.global.init

import android.content.Context
import android.content.pm.ApplicationInfo
import app.foreground.ProcessNameUtil
import app.startup.AppInitTaskProvider
import app.startup.DriverInitTaskProvider
import initializer.AppInitializer

/**
 * Hands the init manager this process's plan: the main process runs the app plan, which also has
 * the main activity's tasks; the other processes run the lighter driver plan.
 */
object InitManagerProxy {

    fun init(context: Context) {
        AppInitializer.initConfig.debugMode =
            context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        val provider = if (ProcessNameUtil.isMainProcess(context)) {
            AppInitTaskProvider()
        } else {
            DriverInitTaskProvider()
        }
        AppInitializer.start(context, provider)
    }
}
