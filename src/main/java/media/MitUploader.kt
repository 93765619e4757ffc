package media

import api.ApiClient
import app.config2.GlobalConfig
import com.dalveren.android.base.common.checker.FileChecker
import dispatchers.AppDispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import request.FileUploadInfo
import upload2.FileObtainer
import upload2.FileUploader
import upload3.UploadManager
import java.io.File

/** Uploads to the image service and addresses of the images it keeps: an image by id, resized for a business use. */
object MitUploader {
    /** A size as the image service names it, e.g. "70x70". */
    fun imageSize(width: Int, height: Int): String = "${width}x$height"

    /** The image [imageId] of business [bizId] resized to [size]; null for a blank id. */
    fun buildUrl(imageId: String?, bizId: Int, size: String): String? {
        if (imageId.isNullOrBlank()) return null
        return GlobalConfig.getImageUrl(imageId) + "?biz=$bizId&size=$size"
    }

    /**
     * Uploads the image at [path] to the file server that the upload manager is set up with and returns the
     * name it keeps the image under (its id), or null when the upload failed. [onProgress] is told the percent
     * sent. The file server keeps one store for every business, so [bizId] only names the caller's use.
     */
    suspend fun upload(path: String, bizId: Int = 0, onProgress: ((Int) -> Unit)? = null): String? =
        withContext(AppDispatchers.io) {
            val file = File(path.removePrefix("file://"))
            try {
                val service = ApiClient(UploadManager.getConfig().baseUrl).service
                val info = FileUploadInfo(file = file, md5 = FileChecker.md5(file), token = UploadManager.getSettings()?.appKey)
                val obtained = FileObtainer().obtainFile(service, info)
                val kept = obtained.fileName
                if (obtained.fileExist == true && !kept.isNullOrEmpty()) {
                    onProgress?.invoke(100)
                    return@withContext kept
                }
                val requestId = obtained.requestID ?: return@withContext null
                FileUploader(UploadManager.getConfig().timeout).uploadFile(service, file, requestId) { written, length ->
                    if (length > 0) onProgress?.invoke((written * 100 / length).toInt())
                }.fileName
            } catch (e: Exception) {
                Logger2.warn("MitUploader") { "upload() >>> $path for business $bizId failed: $e" }
                null
            }
        }
}
