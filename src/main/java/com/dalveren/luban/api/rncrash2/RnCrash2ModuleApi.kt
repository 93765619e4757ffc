package com.dalveren.luban.api.rncrash2

import cache.CacheDirectory
import com.facebook.react.ReactPackage
import java.io.File
import java.util.concurrent.locks.Lock

/** React Native crashes: collected from JS, kept in a folder and reported. */
interface RnCrash2ModuleApi {
    suspend fun reportExistsData()

    fun collectAndReport(data: String)

    fun reportRnCrashData(file: File?, eventUUID: String)

    fun fileLock(): Lock?

    fun cacheDir(): CacheDirectory?

    /** The React package that lets JS hand its crashes over. */
    fun provideRNCrashFeaturesReactPackage(): ReactPackage?
}
