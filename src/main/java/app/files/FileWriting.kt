package app.files

import java.io.BufferedWriter
import java.io.File

/** Creates the file, and its folders, when it does not exist yet. */
fun File.ensureCreated() {
    parentFile?.mkdirs()
    if (!exists()) createNewFile()
}

/** Replaces the file's text with what [block] writes, closing the writer afterwards. */
fun File.bufferedWrite(block: (BufferedWriter) -> Unit) {
    bufferedWriter().use(block)
}
