/*
 * Adds File helpers that copy or delete and report the outcome as a Boolean, logging the cause of
 * a failed copy instead of throwing.
 */
package app.datetime

import java.io.File
import java.io.IOException
import kotlin.io.FileAlreadyExistsException
import kotlin.io.NoSuchFileException
import logging.Logger2

/**
 * @see [kotlin.io.copyTo]
 */
fun File.copyFile(
    target: File,
    overwrite: Boolean = false,
    bufferSize: Int = DEFAULT_BUFFER_SIZE
): Boolean {
    try {
        this.copyTo(target, overwrite, bufferSize)
        return true
    } catch (e: NoSuchFileException) {
        Logger2.error("FileExtension") {
            "copy file failed because file is not exist."
        }
    } catch (e: FileAlreadyExistsException) {
        Logger2.error("FileExtension") {
            "copy file failed because target file already exist."
        }
    } catch (ie: IOException) {
        Logger2.error("FileExtension") {
            "copy file failed. ${ie.message}"
        }
    }
    return false
}

fun File.deleteFile(): Boolean {
    // A missing path, or one that is neither a regular file nor a directory, returns false.
    if (exists()) {
        if (isFile) {
            return delete()
        } else if (isDirectory) {
            return this.deleteRecursively()
        }
    }
    return false
}
