/*
 * Application class whose startup, configuration, memory and shutdown hooks behave differently
 * depending on the current process. Processes named with :phoenix or :filedownloader skip almost
 * all setup. The safemode process gets only basic setup. Any process that finds safe mode switched
 * on stops before the main initialization. initApp initializes MMKV, wires SafeModeService to open
 * SafeModeActivity, then runs InitManagerProxy and registers activity callbacks. onCreate sets up
 * error reporting and locale before AppInitializer runs. LuBanAsm start and end hooks enclose both
 * attachBaseContext and onCreate.
 */
package com.dalveren.foody.driver.global

import analytics.AnalyticsInit
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import app.foreground.AppContextHolder
import app.foreground.ProcessNameUtil
import base.BaseApplication
import cleaner.ProcessCleaner
import com.foody.android.image.service.IImageService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.safemode.SafeModeService
import com.dalveren.apm.base.utils.ProcessUtil
import com.dalveren.foody.driver.apm.startup.AppStartTracer
import com.dalveren.foody.driver.global.init.InitManagerProxy
import com.dalveren.foody.driver.setting.SafeModeActivity
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.luban.LuBanAsm
import com.tencent.mmkv.MMKV
import locale.language.LanguageManager
import app.config2.AppLifecycleCallbacks
import lifecycle.ErrorReporterConfig
import service.ServiceLocator
import logging.Logger2
import apm.LubanConfigurator
import report.ErrorReporter
import initializer.AppInitializer
import stats.ActivityStatsCallbacks
import java.util.NoSuchElementException

open class DriverApplication : BaseApplication() {

    override fun attachBaseContext(base: Context?) {
        // super.attachBaseContext runs between LuBanAsm's start and end hooks, the same pairing
        // onCreate keeps on each of its exit paths.
        LuBanAsm.onAppAttachStart(base, this)
        super.attachBaseContext(base)
        LuBanAsm.onAppAttachEnd(base, this)
    }

    override fun onTerminate() {
        super.onTerminate()
        // Phoenix and safemode processes skip teardown because initApp and onCreate never run the
        // full setup in them.
        if (isPhoenixProcess(this) ||
            "safemode" == ProcessNameUtil.getProcessSuffix(this)
        ) {
            return
        }

        val safeModeService = ServiceLocator.get(SafeModeService::class.java)
        // With safe mode on, the push and router services are left alone, since initApp and
        // onCreate skipped their setup in that state.
        if (null != safeModeService && safeModeService.checkSafeMode()) {
            return
        }
        // Push unbinding happens only in the main process; the router is torn down in every
        // process that gets this far.
        if (ProcessNameUtil.isMainProcess(this)) {
            val pushService = ServiceLocator.get(IPushMessageService::class.java)
            pushService?.unBindService()
        }
        val routerService = ServiceLocator.get(IRouterService::class.java)
        routerService?.destory()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        handleConfigurationChange()
    }

    /**
     * A null or blank result from MMKV.getRootDir() counts as not initialized.
     */
    fun isMmkvInitialized(): Boolean =
        !MMKV.getRootDir().isNullOrBlank()

    fun handleConfigurationChange() {
        // Phoenix processes are skipped outright because initApp returns before MMKV.initialize in
        // them.
        if (isPhoenixProcess(this)) return
        // A configuration change can arrive before initApp has initialized MMKV. In that case the
        // locale is not refreshed, and the event is logged and reported with the process name.
        if (!isMmkvInitialized()) {
            val processName = ProcessNameUtil.getProcessName(this)
            val message = "onConfigurationChanged invoked before MMKV.initial(). processName=$processName"
            Logger2.warn("DriverApplication") { message }
            ErrorReporter.report(Exception(message))
            return
        }
        LanguageManager.refreshLocale(this)
    }

    override fun initApp(context: Context?) {
        if (isPhoenixProcess(this)) {
            return
        }
        if (isFiledownloaderProcess(this)) {
            return
        }
        // Launch time is recorded before the MMKV and safe-mode steps, so only phoenix and
        // filedownloader processes skip it.
        AppStartTracer.recordAppLaunchTimestamp()
        // MMKV is initialized even in the safemode process, which returns on the next line. A null
        // context leaves MMKV uninitialized, and handleConfigurationChange later detects that.
        context?.let {
            MMKV.initialize(it)
        }
        if ("safemode" == ProcessNameUtil.getProcessSuffix(this)) return
        super.initApp(context)
        val safeModeService = ServiceLocator.get(SafeModeService::class.java)
        if (null != safeModeService) {
            safeModeService.init(this)
            safeModeService.setProcessCleaner(ProcessCleaner)
            safeModeService.setSafeModeListener(object : SafeModeService.SafeModeListener {
                override fun onSafeMode() {
                    val intent = Intent(this@DriverApplication, SafeModeActivity::class.java)
                    // The activity is started from the application context rather than an
                    // activity, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            })
        }
        // Checked after the listener is set, so safe mode found here skips Luban setup,
        // InitManagerProxy and both lifecycle callbacks.
        if (null != safeModeService && safeModeService.checkSafeMode()) {
            Logger2.info("DriverApplication") { "safe mode is on, skip init" }
            return
        }
        if ("main" == ProcessNameUtil.getProcessSuffix(this)) {
            LubanConfigurator.initAttach(context, this)
        }
        // A null context skips InitManagerProxy, but the lifecycle callbacks below are still
        // registered.
        context?.let { it -> this.initManager(it) }

        // Register Lifecycle Callback
        registerActivityLifecycleCallbacks(AppLifecycleCallbacks())
        registerActivityLifecycleCallbacks(ActivityStatsCallbacks())
    }

    fun initManager(context: Context) {
        InitManagerProxy.init(context)
    }

    override fun onCreate() {
        LuBanAsm.onAppCreateStart(this)
        super.onCreate()

        if (isPhoenixProcess(this)) {
            LuBanAsm.onAppCreateEnd(this)
            return
        }
        if (isFiledownloaderProcess(this)) {
            LuBanAsm.onAppCreateEnd(this)
            return
        }
        if (!ProcessNameUtil.isMainProcess(this)) {
            AnalyticsInit.init(AppContextHolder.getAppContext())
        }
        ErrorReporter.init(ErrorReporterConfig())
        // Error reporting and locale are set up before the safemode check, so the safemode process
        // gets both.
        LanguageManager.refreshLocale(this)

        if ("safemode" == ProcessNameUtil.getProcessSuffix(this)) {
            LuBanAsm.onAppCreateEnd(this)
            return
        }
        val safeModeService = ServiceLocator.get(SafeModeService::class.java)
        // With safe mode on, the process calls safeExit instead of AppInitializer, and the end
        // hook still runs before returning.
        if (safeModeService != null && safeModeService.checkSafeMode()) {
            Logger2.info("DriverApplication") { "safe mode is on, exit" }
            val safeModeService = ServiceLocator.get(SafeModeService::class.java)
            safeModeService?.safeExit()
            LuBanAsm.onAppCreateEnd(this)
            return
        }
        if ("main" == ProcessNameUtil.getProcessSuffix(this)) {
            LubanConfigurator.initCreate(this)
        }
        AppInitializer.initialize()

        LuBanAsm.onAppCreateEnd(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only a NullPointerException thrown inside the image service is caught and logged; a
        // missing service is skipped by the ?. call.
        try {
            ServiceLocator.get(IImageService::class.java)?.onTrimMemory(level)
        } catch (npe: NullPointerException) {
            Logger2.warn("DriverApplication") { "onTrimMemory error: ${npe.message}" }
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        try {
            ServiceLocator.get(IImageService::class.java)?.onLowMemory()
        } catch (npe: NullPointerException) {
            Logger2.warn("DriverApplication") { "onLowMemory error: ${npe.message}" }
        }
    }

    override fun unbindService(conn: ServiceConnection) {
        // For example, an IllegalArgumentException whose message names only another package's
        // service is logged and swallowed. A NoSuchElementException is always logged and
        // swallowed.
        try {
            super.unbindService(conn)
        } catch (e: IllegalArgumentException) {
            // Only failures that concern the app's own services are rethrown
            val isAppException = e.message?.contains("com.dalveren.foody") == true
            Logger2.error("DriverApplication") {
                "unbindService error, isAppException=$isAppException, $e"
            }
            if (isAppException) {
                throw e
            }
        } catch (e: NoSuchElementException) {
            Logger2.error("DriverApplication") {
                "unbindService error: $e"
            }
        }
    }

    /**
     * A null process name gives false; a name ending in :filedownloader gives true, and the bare
     * main process name gives false.
     */
    fun isFiledownloaderProcess(context: Context): Boolean =
        ProcessUtil.getCurrentProcessName(context)?.endsWith(":filedownloader") ?: false

    /**
     * Same rule as isFiledownloaderProcess, with the :phoenix suffix; initApp, onCreate,
     * onTerminate and handleConfigurationChange all return early on it.
     */
    fun isPhoenixProcess(context: Context): Boolean =
        ProcessUtil.getCurrentProcessName(context)?.endsWith(":phoenix") ?: false

    companion object
}
