package files

import android.content.Context
import app.datetime.deleteFile
import java.io.File
import java.security.MessageDigest

/**
 * File checks and housekeeping shared by the image, media, upload and APM code.
 */
object FileUtils {

    /** True when [file] is an existing, readable regular file. */
    @JvmStatic
    fun isAccessible(context: Context, file: File): Boolean = file.isFile && file.canRead()

    @JvmStatic
    fun checkFile(context: Context, file: File): Boolean = isAccessible(context, file)

    @JvmStatic
    fun checkPath(context: Context, path: String): Boolean = path.isNotBlank() && isAccessible(context, File(path))

    @JvmStatic
    fun isValidFile(context: Context, path: String?): Boolean = !path.isNullOrBlank() && checkPath(context, path)

    /** Deletes a file, or a directory with what it holds; false when nothing was there. */
    @JvmStatic
    fun deleteFile(file: File): Boolean = file.deleteFile()

    /** Makes sure the directory [dir] exists. */
    @JvmStatic
    fun prepare(dir: File): Boolean = dir.isDirectory || dir.mkdirs()

    fun ensureDir(dir: File): Boolean = prepare(dir)

    /** Creates [file] and its parent directories when it doesn't exist yet. */
    @JvmStatic
    fun createFileIfNotExists(file: File): Boolean {
        if (file.exists()) return true
        file.parentFile?.let { prepare(it) }
        return file.createNewFile()
    }

    /**
     * The MD5 of [file] in lower-case hex; on failure the error text instead, with ok[0] false.
     */
    @JvmStatic
    fun getMd5(file: File, ok: BooleanArray): String = try {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        ok[0] = true
        digest.digest().joinToString("") { "%02x".format(it) }
    } catch (e: Exception) {
        ok[0] = false
        e.toString()
    }
}
