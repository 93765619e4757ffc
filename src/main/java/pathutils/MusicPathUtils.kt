package pathutils

import java.io.File

/** File helpers of the media pages' music and video files. */
object MusicPathUtils {
    /** Size in bytes of the file at [path]; 0 when there is none. */
    @JvmStatic
    fun getFileSize(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        val file = File(path)
        return if (file.isFile) file.length().toInt() else 0
    }

    /** Id of a local music file: its name without the extension; empty when there is no path. */
    @JvmStatic
    fun getPathId(path: String?): String = if (path.isNullOrEmpty()) "" else File(path).nameWithoutExtension
}
