/*
 * Lazily resolves one cache directory, preferring external cache and falling back to internal
 * cache, and builds per-file temp paths inside it; UploadManager's context must be set before
 * first use.
 */
package upload3

import android.content.Context
import util.LazyFactory
import java.io.File

object TempFileManager {

    private val cacheDirLazy = LazyFactory.create {
        resolveCacheDir(UploadManager.getContext())
    }

    /**
     * A throwing or null externalCacheDir both fall back to cacheDir.
     */
    private fun resolveCacheDir(appContext: Context): File{
        return try {
            appContext.externalCacheDir
        } catch (useless: Throwable) {
            null
        }?: appContext.cacheDir
    }

    fun getTempPath(fileId: String): String {
        val tempPrefix = UploadManager.getConfig().tempPrefix
        if (tempPrefix.isNotBlank()) {
            return tempPrefix + fileId
        }
        return ""
    }

    fun getCacheDir(): File {
        return cacheDirLazy.value
    }

    fun getTempFile(fileId: String): File {
        val cacheDir = getCacheDir()
        val tempFileDir = (cacheDir.absolutePath + File.separator + fileId)

        return File(tempFileDir)
    }
}
