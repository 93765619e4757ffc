package md5

import files.FileUtils
import java.io.File
import java.io.IOException
import java.security.NoSuchAlgorithmException

object Md5Utils {
    /** The MD5 of the file at [path] in lower-case hex; an unreadable file throws. */
    @JvmStatic
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun getFileMd5(path: String): String {
        val ok = BooleanArray(1)
        val md5 = FileUtils.getMd5(File(path), ok)
        if (!ok[0]) throw IOException("md5 of $path failed: $md5")
        return md5
    }
}
