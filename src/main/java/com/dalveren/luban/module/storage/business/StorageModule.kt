/*
 * Exposes storage features behind StorageModuleApi and TaskModule, with one shared listener slot
 * as the only place collection results are delivered. forceCollect builds a forced config, runs
 * StorageDataCollector on the IO dispatcher inside AppScope, maps the result with
 * StorageSummaryMapper and hands it to that listener. getFolderDiskSize runs the same collector
 * synchronously on the caller's thread. The remaining members hand out a prepared cache directory,
 * a lock shared by every caller of fileLock(), a task provider and path trimming, each delegating
 * to other components.
 */
package com.dalveren.luban.module.storage.business

import androidx.annotation.WorkerThread
import base.GlideMemoryCacheListener
import cache.CacheDirectory
import cache.CacheDirectoryFactory
import app.storage.StorageSummaryCallback
import app.storage.task.StorageDataCollector
import collector.StorageSummaryMapper
import app.storage.task.StorageTaskProvider
import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.base.logger.LLog
import config.RemoteConfig
import app.foreground.AppContextHolder as ContextProvider
import dispatchers.AppDispatchers
import app.login.AppScope
import storage.filemeta.FileMetaInfoManager
import filemeta.GlideMemoryCacheImpl
import files.FileUtils as DirUtils
import kotlinx.coroutines.launch
import util.LazyFactory
import taskmodule.TaskModule
import settings.AppSettings
import app.task.TaskFactory
import java.io.File
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * 存储模块入口类：负责安装和功能提供。
 */
class StorageModule : StorageModuleApi, TaskModule {

    companion object {
        private const val TAG = "STORAGE_Module"
        private const val FILE_DIR = "storage"
    }

    /**
     * Read only when a forced collection finishes; if it is null at that moment, the summary is
     * silently dropped.
     */
    var storageInfoListener: StorageSummaryCallback? = null

    override fun getListener(): StorageSummaryCallback? {
        return storageInfoListener
    }

    override fun setListener(listener: StorageSummaryCallback) {
        storageInfoListener = listener
    }

    /**
     * runCatching swallows any failure from ignoreDirs, so callers get no signal when the
     * directories are not registered.
     */
    override fun addHttpCacheDirs(dirs: List<File>) {
        runCatching { FileMetaInfoManager.ignoreDirs(dirs) }
    }

    /**
     * ensureDir is run on the directory on every call before it is returned.
     */
    override fun cacheDir(): CacheDirectory {
        // the third parameter is left at its default value
        val cacheDir = CacheDirectoryFactory.create(
            FILE_DIR,
            true,
            context = ContextProvider.appContext(),
        )
        DirUtils.ensureDir(cacheDir.toFile())
        return cacheDir
    }

    /**
     * Returns immediately; the result arrives later on the IO coroutine through
     * storageInfoListener, using a config with forceCollect set and an empty blackDirs list.
     */
    override fun forceCollect() {
        val config = RemoteConfig.StorageConfig().apply {
            forceCollect = true
            blackDirs = emptyList()
        }
        AppScope.launch(AppDispatchers.IO) {
            val info = StorageDataCollector(config).collectStorageInfo()
            storageInfoListener?.onStorageSummary(StorageSummaryMapper.toSummary(info))
        }
    }

    @WorkerThread
    override fun getFolderDiskSize(folderPath: String): Long {
        val file = File(folderPath)
        if (!file.exists()) {
            return -1
        }
        val config = RemoteConfig.StorageConfig()
        val collector = StorageDataCollector(config)
        return collector.scanFileTree(file, null, 0).second
    }

    /**
     * Yields null instead of throwing if touching the GlideMemoryCacheImpl object fails.
     */
    override fun getGlideMemoryCacheListener(): GlideMemoryCacheListener? {
        return runCatching { GlideMemoryCacheImpl }.getOrNull()
    }

    /**
     * A new provider is built on each call from the current task property and remote config.
     */
    override fun taskFactory(): TaskFactory = StorageTaskProvider(AppSettings.provider.taskProperty(), RemoteConfig.provider.config())

    /**
     * Creation goes through LazyFactory.create's delegate; fileLock() returns this same property,
     * so every caller coordinating file access shares one lock.
     */
    private val fileLock: Lock by LazyFactory.create { ReentrantLock() }

    override fun fileLock(): Lock {
        return fileLock
    }

    override fun install() {
        LLog.info(TAG, "StorageModule install")
    }

    override fun trimPath(fullPath: String): String {
        return StorageDataCollector.pathReplacer.trim(fullPath)
    }
}
