/*
 * Clears and measures the app's internal and external cache directories; both operations are meant
 * for a worker thread. The context comes lazily from AppContextHolder. The external cache is
 * touched only when storage reports MEDIA_MOUNTED. getCacheSize sums file lengths recursively and
 * converts the total to kilobytes, and formatSize turns a kilobyte count into a short label.
 */
package app.util

import android.content.Context
import android.os.Environment
import androidx.annotation.WorkerThread
import app.foreground.AppContextHolder
import logging.Logger2
import java.io.File
import java.text.DecimalFormat
import util.LazyFactory

object CacheUtils {

    private val sizeFormat = DecimalFormat("0.#")
    private val contextProvider: Lazy<Context> = LazyFactory.create { AppContextHolder.getAppContext() }
    private val context by contextProvider

    @WorkerThread
    fun clearCache() {
        deleteRecursively(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteRecursively(context.externalCacheDir)
        }
    }

    /**
     * Deletion is depth-first: children are deleted before their directory, because File.delete
     * fails on a non-empty directory. The first child that fails to delete stops the walk and
     * returns false. A null argument also returns false.
     */
    private fun deleteRecursively(fileOrDirectory: File?): Boolean {
        if (fileOrDirectory == null) {
            return false
        }
        if (fileOrDirectory.isDirectory) {
            val children = fileOrDirectory.listFiles()
            if (children != null) {
                for (child in children) {
                    val success = deleteRecursively(child)
                    if (!success) {
                        return false
                    }
                }
            }
        }
        // A SecurityException is logged and then reported as true, so the walk goes on past it.
        return try {
            fileOrDirectory.delete()
        } catch (e: SecurityException) {
            Logger2.error("CacheUtils") { "Delete file: ${fileOrDirectory.absolutePath} failed, error: ${e.message}" }
            true
        }
    }

    /**
     * @return cache size
     */
    @WorkerThread
    fun getCacheSize():Float{
        var size = getDirectorySize(context.cacheDir)
        Logger2.debug("CacheUtils") { "cache size: $size" }
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            size += getDirectorySize(context.externalCacheDir).also {
                Logger2.debug("CacheUtils") { "external cache size: $it" }
            }
        }
        // Integer division truncates, so 2,047 bytes becomes 1 kilobyte before toCacheSize.
        return toCacheSize(size / 1024)
    }

    /**
     * The result is in bytes. A null or unreadable directory gives 0.
     */
    private fun getDirectorySize(directory: File?):Long{
        var size = 0L
        if (directory != null){
            // listFiles returns null for an unreadable directory, which then adds nothing.
            directory.listFiles()?.run {
                for (file in this) {
                    size += if (file.isDirectory) {
                        getDirectorySize(file)
                    } else {
                        file.length()
                    }
                }
            }
        }
        return size
    }

    fun formatSize(size:Float):String{
        // Anything under one kilobyte is shown as 1KB.
        if (size < 1f)
            return "1KB"

        val kb = size / 1024f
        if (kb < 1f)
            return "${sizeFormat.format(size)}KB"

        val mb = kb / 1024f
        // For example, 1,536 gives kb = 1.5, which is not below 1, so mb = 0.0015 and the label is
        // "1.5MB".
        if (mb < 1f)
            return "${sizeFormat.format(kb)}MB"

        return "${sizeFormat.format(mb)}GB"
    }
}
