package com.dalveren.luban

import android.app.Application
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.io.IOModuleApi
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.api.network.NetworkModuleApi
import com.dalveren.luban.api.pageloading.PageLoadingModuleApi
import com.dalveren.luban.api.rncrash2.RnCrash2ModuleApi
import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.task.TaskRunner
import service.ServiceLocator
import taskmodule.TaskModule

/**
 * Deploys the APM modules by reflection: each module API is registered with the class that
 * implements it, made on first lookup. At the application's start every deployed module that has
 * tasks is installed and its tasks are run. A module whose class is not in the build stays
 * undeployed, and its lookups find nothing.
 */
internal object SpearCollector {

    private const val TAG = "SpearCollector"

    private val modules: List<Pair<Class<*>, String>> = listOf(
        CustomModuleApi::class.java to "com.dalveren.luban.module.custom.business.CustomModule",
        BlockModuleApi::class.java to "com.dalveren.luban.module.block.business.BlockModule",
        IOModuleApi::class.java to "com.dalveren.luban.module.io.business.IOModule",
        LooperModuleApi::class.java to "com.dalveren.luban.module.looper.business.LooperModule",
        PageLoadingModuleApi::class.java to "com.dalveren.luban.module.pageloading.business.PageLoadingModule",
        NetworkModuleApi::class.java to "com.dalveren.luban.module.NetworkModule",
        StorageModuleApi::class.java to "com.dalveren.luban.module.storage.business.StorageModule",
        RnCrash2ModuleApi::class.java to "luban.rncrash.RnCrashModuleImpl",
    )

    private val deployed = ArrayList<Class<*>>()

    fun deploy() {
        modules.forEach { (api, implName) ->
            val impl = try {
                Class.forName(implName)
            } catch (e: ClassNotFoundException) {
                LLog.warn(TAG, "$implName is not in the build, ${api.simpleName} stays undeployed")
                return@forEach
            }
            register(api, impl)
            deployed.add(api)
        }
    }

    private fun <T : Any> register(api: Class<T>, impl: Class<*>) {
        ServiceLocator.register(api) { api.cast(impl.getDeclaredConstructor().newInstance()) }
    }

    /** Installs each deployed module that has tasks and starts its tasks. */
    fun start(application: Application) {
        deployed.forEach { api ->
            val module = ServiceLocator.get(api) as? TaskModule ?: return@forEach
            try {
                module.install()
                module.taskFactories().forEach { TaskRunner.start(application, it) }
            } catch (e: Exception) {
                LLog.error(TAG, e, "${api.simpleName} failed to start")
            }
        }
    }
}
