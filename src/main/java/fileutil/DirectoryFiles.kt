package fileutil

import cache.CacheDirectory
import java.io.File
import java.io.Writer
import java.util.UUID

/** A new file in the folder (created with it), named uniquely with the extension [suffix]; null when it cannot be made. */
fun CacheDirectory.createFile(suffix: String): File? = try {
    val dir = toFile()
    if (!dir.isDirectory) dir.mkdirs()
    File(dir, "${System.currentTimeMillis()}_${UUID.randomUUID()}.$suffix").takeIf { it.createNewFile() }
} catch (e: Exception) {
    null
}

/** The file [name] in the folder, whether or not it exists. */
fun CacheDirectory.combine(name: String): File? = File(toFile(), name)

/** The file [name] in the folder, made empty and ready to be written; null when it cannot be. */
fun CacheDirectory.combineForWrite(name: String): File? = try {
    val dir = toFile()
    if (!dir.isDirectory) dir.mkdirs()
    File(dir, name).apply {
        if (exists()) delete()
        createNewFile()
    }
} catch (e: Exception) {
    null
}

/** Writes the file anew with what [block] writes, through a buffer. */
fun File.writeBuffered(block: (Writer) -> Unit) {
    bufferedWriter().use(block)
}
