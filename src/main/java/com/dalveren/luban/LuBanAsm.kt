package com.dalveren.luban

import android.app.Application
import android.content.Context
import com.dalveren.luban.api.launch2.Launch2ModuleApi
import service.ServiceLocator

/**
 * The hooks around the application's start (attachBaseContext and onCreate), which hand the start
 * points to the launch monitor once the APM SDK has registered it.
 */
object LuBanAsm {

    /** When the application object was made: this class loads with it. */
    private val appNewTimestamp = System.currentTimeMillis()

    private fun launch2(): Launch2ModuleApi? = ServiceLocator.get(Launch2ModuleApi::class.java)

    @JvmStatic
    fun onAppAttachStart(base: Context?, application: Application) {
        launch2()?.onAppAttachStart(base ?: application, System.currentTimeMillis(), appNewTimestamp)
    }

    @JvmStatic
    fun onAppAttachEnd(base: Context?, application: Application) {
        launch2()?.onAppAttachEnd(base ?: application)
    }

    @JvmStatic
    fun onAppCreateStart(application: Application) {
        launch2()?.onAppOnCreateStart(application)
    }

    @JvmStatic
    fun onAppCreateEnd(application: Application) {
        launch2()?.onAppOnCreateEnd(application)
    }
}
