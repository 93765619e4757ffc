package com.dalveren.apm.filecache.service

import app.foreground.AppContextHolder
import com.dalveren.apm.filecache.service.clean.CleanStrategy
import java.io.File

/** A cache directory; [path] ends with the separator, so a file name can follow it directly. */
interface ICacheDir {
    val path: String
}

/** Hands out directories under the app's cache folder, each cleaned by its own strategy. */
object FileCacheService {
    private const val ROOT = "filecache"

    fun fetch(path: String, needCreateDirIfNotExist: Boolean, cleanStrategy: CleanStrategy? = null): ICacheDir {
        val dir = File(File(AppContextHolder.appContext.cacheDir, ROOT), path)
        if (needCreateDirIfNotExist && !dir.isDirectory) dir.mkdirs()
        if (dir.isDirectory) cleanStrategy?.clean(dir)
        return object : ICacheDir {
            override val path = dir.absolutePath + File.separator
        }
    }
}
