/*
 * Writes a list of files and folders into one zip archive. zipFiles opens the output stream, sends
 * each directory to zipDirectory and each plain file to zipFile. zipDirectory recurses with a
 * growing path prefix, while zipFile stores its file at the archive root. Both copy bytes in 4 KB
 * chunks through safelyUse.
 */
package app.logshare

import android.util.Log
import app.foreground.AppContextHolder
import report.ErrorReporter
import java.io.BufferedInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ZipFileWriter {
      companion object

    fun zipFiles(fileList: List<File>, outputPath: String?) {
        // A read failure inside one file is reported, and zipping moves on to the next file. Other
        // failures close the archive and are thrown to the caller.
        ZipOutputStream(FileOutputStream(outputPath)).use { zipOut ->
            for (file in fileList) {
                // A top-level directory keeps its own name as the root of its entries, so a folder
                // FLogger holding a/b.log becomes the entry FLogger/a/b.log.
                if (file.isDirectory) zipDirectory(file, file.name, zipOut) else zipFile(
                    file,
                    zipOut
                )
            }
        }
    }

    private fun zipDirectory(directory: File, parentDirName: String, zipOut: ZipOutputStream) {
        val files = directory.listFiles()
        // listFiles gives null when the folder cannot be read, so that folder is skipped. Empty
        // folders add no entry at all.
        if (files == null) {
            return
        }
        for (file in files) {
            if (file.isDirectory) {
                zipDirectory(file, parentDirName + File.separator + file.name, zipOut)
            } else {
                // On Android File.separator is "/", which matches the zip path convention.
                zipOut.putNextEntry(ZipEntry(parentDirName + File.separator + file.name))
                val buffer = ByteArray(4096)
                BufferedInputStream(FileInputStream(file)).safelyUse { `in` ->
                    var bytesRead: Int
                    while (`in`.read(buffer).also { bytesRead = it } != -1) {
                        zipOut.write(buffer, 0, bytesRead)
                    }
                }
                zipOut.flush()
            }
        }
    }

    private fun zipFile(file: File, zipOut: ZipOutputStream) {
        // Root entries share one namespace, so two inputs with the same file name make
        // putNextEntry throw, which ends the whole archive.
        zipOut.putNextEntry(ZipEntry(file.name))
        val buffer = ByteArray(4096)
        BufferedInputStream(FileInputStream(file)).safelyUse { `in` ->
            var bytesRead: Int
            while (`in`.read(buffer).also { bytesRead = it } != -1) {
                zipOut.write(buffer, 0, bytesRead)
            }
        }
        zipOut.flush()
    }

    // Runs the block and reports its failure instead of rethrowing it, then always closes the stream.
    private inline fun <T : Closeable> T.safelyUse(block: (T) -> Unit) {
        try {
            block(this)
        } catch (e: Throwable) {
            if (AppContextHolder.isDebug()) {
                Log.d("safelyUse", "block:" + e.message)
            }
            ErrorReporter.report(e, "safelyUse block fail")
        } finally {
            try {
                // Close failures are only logged in debug builds and are never reported.
                close()
            } catch (e: Throwable) {
                if (AppContextHolder.isDebug()) {
                    Log.d("safelyUse", "close:" + e.message)
                }
            }
        }
    }
}
