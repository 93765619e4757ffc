package fileio

import java.io.File

/** Makes the file of a log record: <folder>/<name>_<stamp>.<extension>. */
object FileCreator {
    /** Returns the file, created (with its folders when [createDirs]) if it was missing; null when it cannot be. */
    fun createFile(record: FileRecord, name: String, extension: String, createDirs: Boolean): File? = try {
        if (createDirs) record.dir.mkdirs()
        File(record.dir, "${name}_${record.stamp}.$extension").apply { if (!exists()) createNewFile() }
    } catch (e: Exception) {
        null
    }
}
