/*
 * A start has to call onApplicationAttachBaseContext before onApplicationCreate. The first stores
 * the Config in the shared config field and fills ServiceLocator and SpearCollector's deployed
 * list. The second only starts what the first deployed, so a create without an attach starts no
 * module. A Config is made through its Builder, whose setters each return the builder so calls
 * chain. network and nonFatal look their module up in ServiceLocator on every call rather than
 * keeping it.
 */
package com.dalveren.luban

import android.app.Application
import android.content.Context
import app.luban.nonfatal.NoOpNonFatalModule
import app.report.DreVersionReporter
import apms.LubanApmsToggle
import ccms.DriverProfileConfig
import com.dalveren.foody.driver.luban.LubanApmsInfoProvider
import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.api.denominatorreport.DenominatorReportModuleApi
import com.dalveren.luban.api.launch2.Launch2ModuleApi
import com.dalveren.luban.api.network.NetworkModuleApi
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.provider.ReportTypeProvider
import launch2.module.Launch2ModuleImpl
import luban.aptlog.AptLogModuleImpl
import page.PageIdResolver
import service.ServiceLocator

/**
 * The APM SDK (LuBan): configured when the application attaches its base context, where its module
 * APIs are registered (SpearCollector deploys the rest), and started when the application is
 * created, which installs the modules and runs their tasks. Its monitors read their
 * toggles and settings from the config on each use.
 */
object LuBanMulSDK {

    /**
     * Its constructor is internal, so code outside the module gets a Config only from
     * Builder.build.
     */
    class Config internal constructor(
        val debug: Boolean,
        val appId: Int,
        val connectionLive: () -> Boolean,
        val ccms: () -> DriverProfileConfig,
        val toggle: () -> LubanApmsToggle,
        val appInfo: LubanApmsInfoProvider?,
        val reportTypes: List<ReportTypeProvider>,
        val useSslPin: Boolean
    ) {
        class Builder {
            private var debug = false
            private var appId = 0
            /**
             * When never set, the connection always counts as live.
             */
            private var connectionLive: () -> Boolean = { true }
            /**
             * When never set, ccms and toggle build a fresh default object on each call.
             */
            private var ccms: () -> DriverProfileConfig = { DriverProfileConfig() }
            private var toggle: () -> LubanApmsToggle = { LubanApmsToggle() }
            private var appInfo: LubanApmsInfoProvider? = null
            private val reportTypes = ArrayList<ReportTypeProvider>()
            private var useSslPin = false

            fun debug(debug: Boolean) = apply { this.debug = debug }

            fun appId(appId: Int) = apply { this.appId = appId }

            fun connectionLive(supplier: () -> Boolean) = apply { connectionLive = supplier }

            fun ccms(config: () -> DriverProfileConfig, toggle: () -> LubanApmsToggle) = apply {
                ccms = config
                this.toggle = toggle
            }

            fun appInfo(provider: LubanApmsInfoProvider) = apply { appInfo = provider }

            /**
             * Each call appends, so providers pile up in call order, and a provider given twice is
             * kept twice.
             */
            fun reportType(provider: ReportTypeProvider) = apply { reportTypes.add(provider) }

            fun useSslPin(use: Boolean) = apply { useSslPin = use }

            /**
             * toList copies the providers, so reportType calls made after build do not change a
             * Config already built.
             */
            fun build(context: Context): Config =
                Config(debug, appId, connectionLive, ccms, toggle, appInfo, reportTypes.toList(), useSslPin)
        }
    }

    private const val TAG = "LuBanMulSDK"

    /**
     * Null until onApplicationAttachBaseContext runs. Volatile, so a thread reading it afterwards
     * sees the stored Config, and only this object can set it.
     */
    @Volatile
    var config: Config? = null
        private set

    /**
     * The config is stored first, so it is already set before any module factory registered here
     * can run.
     */
    fun onApplicationAttachBaseContext(application: Application, context: Context, config: Config) {
        this.config = config
        // Each register is handed a factory lambda, not a module, so no module object is made at
        // this point.
        ServiceLocator.register(Launch2ModuleApi::class.java) { Launch2ModuleImpl() }
        ServiceLocator.register(NonFatalModuleApi::class.java) { NoOpNonFatalModule() }
        ServiceLocator.register(DenominatorReportModuleApi::class.java) { DreVersionReporter() }
        ServiceLocator.register(AptLogModuleApi::class.java) { AptLogModuleImpl() }
        // Runs after these four registrations, and only the modules deployed here are later
        // started by onApplicationCreate.
        SpearCollector.deploy()
        LLog.info(TAG, "configured, appId=${config.appId} debug=${config.debug}")
    }

    fun onApplicationCreate(application: Application) {
        // The page resolver is set up before SpearCollector.start, so it is in place before any
        // module installs or runs a task.
        PageIdResolver.init(application)
        SpearCollector.start(application)
        LLog.info(TAG, "started")
    }

    /** The network module, once deployed. */
    fun network(): NetworkModuleApi =
        ServiceLocator.get(NetworkModuleApi::class.java) ?: throw IllegalStateException("the network module is not deployed")

    /** The non-fatal error reports. */
    fun nonFatal(): NonFatalModuleApi = ServiceLocator.get(NonFatalModuleApi::class.java) ?: NoOpNonFatalModule()

    /** The page on screen, as the monitors name it. */
    fun pageInfo(): PageIdResolver.CurrentPage = PageIdResolver.currentPage()
}
