package com.dalveren.luban.module.io.business

import app.event.EventRegistry
import app.io.IoPortalTask
import app.task.TaskFactory
import cache.CacheDirectory
import cache.CacheDirectoryFactory
import com.dalveren.luban.api.io.IOModuleApi
import com.dalveren.luban.base.logger.LLog
import config.RemoteConfig
import java.io.File
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import qj0.ReportSender
import reportdata.ReportData
import settings.AppSettings
import taskmodule.TaskModule

/**
 * The IO monitor's module: its records wait as JSON files in files/io_monitor until they are sent,
 * and the file events of the native monitor go on to EventRegistry's listeners.
 */
class IOModule : IOModuleApi, TaskModule {

    private val lock = ReentrantLock()

    override fun install() {
        LLog.info(TAG, "IOModule install")
    }

    override fun taskFactory(): TaskFactory = IoPortalTask(AppSettings.isIoOn(), RemoteConfig.ioConfig())

    override fun fileLock(): Lock = lock

    override fun cacheDir(): CacheDirectory? = try {
        CacheDirectoryFactory.create(FILE_DIR, true)
    } catch (e: IllegalStateException) {
        null
    }

    /** Sends the record and removes its file; the caller holds the file lock. */
    override fun reportWriteIOData(file: File?) {
        if (file == null || !file.isFile) return
        val json = file.readText()
        file.delete()
        if (json.isNotEmpty()) ReportSender.send(IoReport(json), true, 100)
    }

    override suspend fun reportExistsData() {
        val files = cacheDir()?.toFile()?.listFiles { f -> f.isFile && f.name.endsWith(".json") } ?: return
        lock.lock()
        try {
            files.forEach { reportWriteIOData(it) }
        } finally {
            lock.unlock()
        }
    }

    override fun notifyEvent(eventType: Int, path: String) {
        EventRegistry.notify(eventType, path)
    }

    private class IoReport(private val json: String) : ReportData {
        override fun isHTTPData(): Boolean = true

        override suspend fun mapToJsonData(): String = json

        override fun taskName(): String = "IO"
    }

    private companion object {
        const val TAG = "IO_Module"
        const val FILE_DIR = "io_monitor"
    }
}
