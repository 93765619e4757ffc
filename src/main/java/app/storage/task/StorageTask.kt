/*
 * Runs the storage task: beforeRun starts file-meta setup, and run configures the reporter limit
 * and registers the file-meta listener, with the base task told to run at once and repeat at the
 * report interval. Collection is triggered when the app goes to background. It must pass a
 * report-timestamp check and a sampling check. It then collects storage info on a background
 * coroutine, reports it within the report limit and hands a summary to the module API listener.
 * The remote storage config is cast from the task property on each access.
 */
package app.storage.task

import config.RemoteConfig
import dispatchers.AppDispatchers
import app.login.AppScope
import scheduler.StorageInfoSource
import app.foreground.DebugConfig
import app.event.EventRegistry
import app.lifecycle.AppStateListener
import app.sampling.Sampler
import service.ServiceLocator as ServiceFinder
import app.service.ServiceRegistry
import app.task.BaseTask
import app.task.TaskProperty
import app.task.sampleRate
import app.apm.wait.TrackingSettings
import collector.StorageSummaryMapper
import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.base.logger.LLog
import kotlinx.coroutines.launch
import storage.filemeta.FileMetaInfoManager
import storage.filemeta.FileMetaListener
import storage.filemeta.FileMetaSetup

class StorageTask(
    property: TaskProperty,
    // Resolve the module API through the service finder, falling back to the registered factories
    private val moduleApi: StorageModuleApi? = run {
        /**
         * A throwing lookup counts as not found, so the factory fallback is still tried.
         */
        var api: StorageModuleApi? = try {
            ServiceFinder.find(StorageModuleApi::class.java)
        } catch (t: Throwable) {
            null
        }
        if (api == null) {
            // In debug a missing factory or a wrong type throws at construction; in release the
            // API may stay null and the summary callback is then skipped.
            if (DebugConfig.isDebug) {
                api = ServiceRegistry.factories[StorageModuleApi::class.java]?.invoke() as? StorageModuleApi
                    ?: throw RuntimeException(
                        "get " + StorageModuleApi::class.java.name +
                            " before init, please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                api = try {
                    ServiceRegistry.factories[StorageModuleApi::class.java]?.invoke() as? StorageModuleApi
                } catch (t: Throwable) {
                    null
                }
            }
        }
        api
    }
) : BaseTask(property), StorageInfoSource, AppStateListener {

    // Lazy, so the collector is built on the first collection only and reused after that.
    private val reporter: Lazy<StorageDataCollector> = lazy {
        StorageDataCollector(property.config as RemoteConfig.StorageConfig)
    }

    fun collectAndReport() {
        // Both gates log and return before launching anything, so a dropped cycle leaves no
        // pending work.
        if (!TrackingSettings.checkReportTimestamp(config.reportInterval)) {
            LLog.info("STORAGE_Task", "drop storage info, checkReport timestamp failed")
            return
        }

        if (!Sampler.shouldSample(sampleRate)) {
            LLog.info("STORAGE_Task", "drop storage info, sample rate $sampleRate")
            return
        }

        AppScope.launch(AppDispatchers.background) {
            val result = reporter.value.collectStorageInfo()
            StorageReporter.report(result, config.reportLimit)
            moduleApi?.listener?.onStorageSummary(StorageSummaryMapper.toSummary(result))
        }
    }

    // The cast throws if the property holds another config type.
    private val config: RemoteConfig.StorageConfig
        get() = property.config as RemoteConfig.StorageConfig

    override fun onForeground(activityName: String) {

    }

    override fun onBackground(activityName: String) {
        LLog.info("STORAGE_Task", "go to background")
        // Errors from the gates, the launch or the flush are logged, not thrown out of the
        // lifecycle callback.
        try {
            collectAndReport()
            FileMetaInfoManager.launchFlush()
        } catch (t: Throwable) {
            LLog.error("STORAGE_Task", t, "from onForeground: ")
        }
    }

    override suspend fun beforeRun() {
        FileMetaSetup().start()
    }

    override suspend fun run() {
        LLog.logObject("STORAGE_Task", property, "StorageTask run:")

        StorageReporter.configure(property.reportLimit)
        EventRegistry.register(FileMetaListener)
    }

    override fun runImmediately(): Boolean = true

    override fun shouldRepeat(): Boolean = true

    override fun nextInterval(): Long = config.reportInterval

    companion object {

    }
}
