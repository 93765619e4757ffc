package app.storage.task

import app.foreground.AppContextHolder
import com.dalveren.luban.api.storage.data.PayloadItem
import java.io.File

/** The app's internal storage root (the parent of its files folder), or null before the app is set up. */
fun internalRootPath(): String? = AppContextHolder.app()?.filesDir?.parent

/** The app's external storage root (the parent of its external cache folder), or null when there is none. */
fun externalRootPath(): String? = AppContextHolder.app()?.externalCacheDir?.parent

/** A scan item for [file]: its path and kind, and its own size in bytes and rounded up to whole 4 KiB blocks on disk. */
fun createPayloadItem(file: File): PayloadItem {
    val size = file.length()
    return PayloadItem(
        path = file.absolutePath,
        isFolder = file.isDirectory,
        fileSize = size,
        diskSize = (size + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE,
    )
}

private const val BLOCK_SIZE = 4096L

/** Storage paths in the two forms the monitor uses: full, and with the roots replaced by their codes ("0" internal, "1" external). */
object TaskPaths {

    /** The full path of a configured folder path, which may start with a root code. */
    fun normalize(path: String): String {
        val full = when {
            path == "0" || path.startsWith("0/") -> (internalRootPath() ?: "") + path.substring(1)
            path == "1" || path.startsWith("1/") -> (externalRootPath() ?: "") + path.substring(1)
            else -> path
        }
        return full.trimEnd('/')
    }

    /** The path with its root replaced by the root's code. */
    fun trim(path: String): String = StorageDataCollector.maskRootPaths(path)
}
