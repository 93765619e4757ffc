/*
 * Connects the looper monitor to the task-module framework. It supplies a lazily created file
 * lock, a prepared cache directory and a task factory built from the current settings. It also
 * provides two entry points: dumping the main message queue and collecting ANR data. Both entry
 * points do nothing unless the looper-monitor setting is on, and both log failures instead of
 * throwing them.
 */
package com.dalveren.luban.module.looper.business

import androidx.annotation.WorkerThread
import cache.CacheDirectory as DirPath
import cache.CacheDirectoryFactory as PathHelper
import com.dalveren.luban.api.looper.LooperModuleApi
import com.dalveren.luban.base.logger.LLog
import util.createLazy
import naming.FileNaming
import app.foreground.AppContextHolder as AppContext
import config.RemoteConfig
import looper.LooperTaskFactory
import looper.LooperDumper
import app.task.TaskFactory
import taskmodule.TaskModule
import settings.AppSettings
import files.FileUtils
import java.io.File
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class LooperModule: LooperModuleApi, TaskModule {

  companion object {
    private const val TAG = "LOOPER_Module"
  }

  /**
   * The lock is created only on first use. Every call to fileLock then returns that same instance.
   */
  private val lock: Lazy<ReentrantLock> = createLazy {
    ReentrantLock()
  }

  private val looperLock: ReentrantLock
    get() = lock.value

  override fun fileLock(): Lock {
    return looperLock
  }

  override fun install() {
    LLog.info(TAG, "LooperModule install")
  }

  /**
   * Resolves the anr_block_data directory with the default file suffix and prepares it on disk on
   * every call.
   */
  override fun cacheDir(): DirPath {
    val filePath =
      PathHelper.create("anr_block_data", true, suffix = FileNaming.defaultSuffix())
    FileUtils.prepare(filePath.toFile())
    return filePath
  }

  override fun taskFactory(): TaskFactory {
    // A new factory is built on each call, so it reflects the monitor and remote-config switches
    // at that moment.
    return LooperTaskFactory(AppSettings.instance.isLooperMonitorOn(), RemoteConfig.instance.taskEnabled())
  }

  override fun taskFactories(): List<TaskFactory> {
    return super<TaskModule>.taskFactories()
  }

  @WorkerThread
  override fun dumpMessageQueue(
    folderPath: String?,
    dumpPending: Boolean,
    suffix: String,
    deadline: Long
  ) {
    try {
      if(!AppSettings.instance.isLooperMonitorOn()){
        LLog.info(TAG, "dumpMessageQueue, looperMonitorOn toggle off")
        return
      }
      if (folderPath == null) {
        LLog.warn(TAG, "dumpMessageQueue, filePath is null!")
        return
      }

      LLog.info(TAG, "dumpMessageQueue")
      // The request event is sent before the dump starts, so it is recorded even if the dump
      // fails. The deadline is used as the ANR occur time.
      EventTracker.reportRequestDumpMessage(deadline)
      LooperDumper.dumpQueue(
        File(folderPath),
        dumpPending,
        suffix,
        deadline
      )
      LLog.info(TAG, "dumpMessageQueue end")

    } catch (e: Throwable) {
      LLog.warn(TAG, "dumpMessageQueue, err: ${e.message}")
    }
  }

  override fun onAnrDetected(anrFilePath: String?, deadline: Long) {
    try {
      LLog.info(TAG, "onAnrDetected, anrFilePath: ${anrFilePath}, toggle: ${AppSettings.instance.isLooperMonitorOn()}")

      if(!AppSettings.instance.isLooperMonitorOn()){
        LLog.info(TAG, "onAnrDetected, looperMonitorOn toggle off")
        return
      }
      // ANR collection runs only in test or debug environments, after the toggle check and before
      // the path check.
      if (!AppContext.isTestEnv && !AppContext.isDebugEnv) {
        LLog.info(TAG, "onAnrDetected, collect data only work in debug env")
        return
      }
      if (anrFilePath == null) {
        LLog.warn(TAG, "onAnrDetected, anrFilePath is null!")
        return
      }
      LooperDumper.collectAnr(anrFilePath, deadline)

    } catch (e: Throwable) {
      LLog.warn(TAG, "onAnrDetected, err: ${e.message}")
    }
  }


}
