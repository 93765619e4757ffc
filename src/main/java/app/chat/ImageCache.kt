/*
 * Saves image bytes to files in a cache directory, naming each file by a digest of its content,
 * and writes thumbnails next to the original images. The directory path is worked out once, on
 * first use, from the chat context. It prefers the external cache and falls back to the internal
 * one. saveImage and saveThumbnail both write through safelyUse while holding this object's lock,
 * so their writes never overlap. Either method returns null when the write could not start.
 */
package app.chat

import android.content.Context
import app.chat2.ChatManager
import app.datetime.AppInfoHelper
import files.FileUtils
import util.LazyFactory
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageCache {
    /**
     * Evaluated on first read of value, so ChatManager.context must be usable by then; an external
     * cache of /x/cache yields /x/cache/images.
     */
    val cacheDir: Lazy<String> = LazyFactory.create {
        (getCacheDirFor(ChatManager.context).absolutePath + File.separator + "images")
            .also { ChatLogger.d("Chat Image cache dir: $it") }
    }

    /**
     * Both a thrown exception and a null external cache dir fall back to the internal cacheDir.
     */
    fun getCacheDirFor(context: Context): File =
        runCatching { context.externalCacheDir }.getOrNull() ?: context.cacheDir

    fun deleteFile(path: String) {
        FileUtils.deleteFile(File(path))
    }

    /**
     * Opens in overwrite mode, so existing content is replaced. Failures are
     * logged, not thrown, and an opened stream is always closed.
     */
    fun safelyUse(file: File, block: (BufferedOutputStream) -> Unit) {
        // If opening the stream fails, block is never called and only the outer onFailure logs.
        runCatching {
            BufferedOutputStream(FileOutputStream(file, false))
        }.onSuccess { output ->
            runCatching {
                block(output)
                output.flush()
            }.onFailure { ex ->
                ChatLogger.d("safelyUse failed, error: $ex")
            } .also {
                // Runs through also on the Result, so close is attempted whether block and flush
                // succeeded or failed.
                runCatching {
                    output.close()
                }.onFailure { ex ->
                    ChatLogger.d("safelyUse failed, error: $ex")
                }
            }
        } .onFailure { ex ->
            ChatLogger.d("safelyCreate faied. error: $ex")
        }
    }

    /**
     * An existing plain file gives false; a missing path is created together with any missing
     * parents.
     */
    fun ensureDirExists(dir: File): Boolean {
        return if (dir.exists()) {
            return dir.isDirectory
        } else {
            dir.mkdirs()
        }
    }

    fun ensureFileExists(file: File): Boolean {
        if (file.exists()) {
            return file.isFile
        }
		val parentFile = file.parentFile
		// A path with no parent skips directory creation entirely.
		if (parentFile != null && !ensureDirExists(parentFile)) return false
		//file is not exists
		try {
			// Returns false if another caller created the file between the exists check and here.
			return file.createNewFile()
		}catch (ex: IOException) {
            ChatLogger.d("ImgFileCache ensureFileExist failed, error: $ex")
		}

        return false
    }

    fun ensureFile(path: String): File {
        val cacheFile = File(path)
        // The boolean is discarded, so a failure here shows only later, when safelyUse cannot open
        // the stream and logs it.
        ensureFileExists(cacheFile)
        return cacheFile
    }

    fun getImageCacheDir(): String = cacheDir.value

    fun saveImage(data: ByteArray): String? {
		// A null digest returns before touching disk; identical bytes map to the same name, so
		// saving them again overwrites that file.
		val h = AppInfoHelper.digest(data) ?: return null
        var path: String? = null
        val newFile = ensureFile(getImageCacheDir() + File.separator + h)
		// ensureFile above runs outside this lock; only the write is serialised.
		synchronized(this) {
			safelyUse(newFile) { outputStream ->
			    outputStream.write(data, 0, data.size)
			    path = newFile.path
            }
		}
		return path
    }

	fun saveThumbnail(originImgPath: String, data: ByteArray): String? {
		// For an original at dir/abc this writes dir/abc_tn, relying on the original's directory
		// already existing.
		val thumbnailPath = "${originImgPath}_tn"
        var path: String? = null
		synchronized(this) {
			safelyUse(File(thumbnailPath)) {
				it.write(data, 0, data.size)
				path = thumbnailPath
            }
		}

        return path
	}
}
