package app.model

import android.content.Context
import java.io.File
import java.util.Locale

/** Where downloads are kept, and sizes written for people. */
object StorageUtils {

    /** The app's download folder (made when missing): external files when mounted, else internal. */
    fun getDownloadDir(context: Context): File {
        val base = context.getExternalFilesDir(null) ?: context.filesDir
        return File(base, "download").apply { mkdirs() }
    }

    /** For example 1536 bytes is "1.5 KiB", or "1.5 kB" in [si] units (steps of 1000). */
    fun formatSize(bytes: Long, si: Boolean): String {
        val unit = if (si) 1000 else 1024
        if (bytes < unit) return "$bytes B"
        var value = bytes.toDouble()
        var index = -1
        while (value >= unit && index < 5) {
            value /= unit
            index++
        }
        val prefix = (if (si) "kMGTPE" else "KMGTPE")[index] + if (si) "" else "i"
        return String.format(Locale.US, "%.1f %sB", value, prefix)
    }
}
