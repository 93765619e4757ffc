package com.dalveren.luban.api.io

import cache.CacheDirectory
import java.io.File
import java.util.concurrent.locks.Lock

/**
 * The IO monitor: the folder its records wait in and the lock that guards it, the records it
 * reports, and the file events the native monitor sees.
 */
interface IOModuleApi {
    fun fileLock(): Lock

    fun cacheDir(): CacheDirectory?

    /** Reports the record kept in [file] (nothing when null). */
    fun reportWriteIOData(file: File?)

    /** Sends the records that wait in the folder from earlier. */
    suspend fun reportExistsData()

    /** A file at [path] was opened; [eventType] tells how (see SourceType). */
    fun notifyEvent(eventType: Int, path: String)
}
