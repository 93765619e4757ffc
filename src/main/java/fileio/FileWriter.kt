package fileio

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream

/** Appends to a file: what [block] writes, then a line break. */
object FileWriter {
    fun write(file: File, block: (BufferedWriter) -> Unit) {
        FileOutputStream(file, true).bufferedWriter().use { writer ->
            block(writer)
            writer.newLine()
        }
    }
}
