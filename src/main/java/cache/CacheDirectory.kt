package cache

import java.io.File

/** A folder that an APM module keeps its files in. */
class CacheDirectory(private val dir: File) {
    fun toFile(): File = dir

    override fun toString(): String = dir.path
}
