package upload3

import exception.UploadException
import logging.Logger2
import request.FileUploadInfo
import upload2.FileObtainer
import upload2.FileUploader
import xp.UploadResultListener
import xp.UploadCallbackExecutor
import xp.UploadResult
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * One file's upload job: asks the server for the file (obtain), and unless the server already has
 * it, sends the temp copy under the upload id it got. A failed try is tried again, up to
 * [MAX_TRIES] in all; every callback then gets the result, through the delivery when one is set.
 * The file is then at http://HOST:PORT/files/NAME. Jobs for the same file id and path are equal.
 */
class FileUploadJob(
    val host: String,
    val port: Int,
    val fileId: String,
    val filePath: String,
    val tmpFilePath: String,
    val uid: String,
) {
    private val callbacks = CopyOnWriteArrayList<UploadResultListener>()

    @Volatile
    private var configStore: UploadCallbackExecutor? = null

    fun addResultCallback(callback: UploadResultListener) {
        callbacks.add(callback)
    }

    fun setConfigStore(store: UploadCallbackExecutor?) {
        configStore = store
    }

    fun start() {
        executor.execute { deliver(upload()) }
    }

    private fun upload(): UploadResult {
        val file = File(tmpFilePath)
        val service = UploadManager.getApiClient().service
        val info = FileUploadInfo(file = file, md5 = fileId, sender = uid.toIntOrNull(), token = UploadManager.getSettings()?.appKey)
        var lastCode = CODE_FAILED
        for (attempt in 1..MAX_TRIES) {
            try {
                val obtained = FileObtainer().obtainFile(service, info)
                val existing = obtained.fileName
                if (obtained.fileExist == true && !existing.isNullOrEmpty()) {
                    return UploadResult(code = 0, path = filePath, id = fileId, url = fileUrl(existing))
                }
                val requestId = obtained.requestID
                    ?: throw UploadException(CODE_NO_REQUEST_ID, "obtain file response has no request id", file)
                val uploaded = FileUploader(UploadManager.getConfig().timeout).uploadFile(service, file, requestId, null)
                return UploadResult(code = 0, path = filePath, id = fileId, url = fileUrl(uploaded.fileName!!))
            } catch (e: UploadException) {
                lastCode = e.code
                Logger2.warn(TAG) { "[upload][id=$fileId] try $attempt failed: ${e.code} ${e.message}" }
            } catch (e: Exception) {
                lastCode = CODE_FAILED
                Logger2.warn(TAG) { "[upload][id=$fileId] try $attempt failed: $e" }
            }
        }
        return UploadResult(code = lastCode, path = filePath, id = fileId)
    }

    private fun fileUrl(fileName: String): String = "http://$host:$port/files/$fileName"

    private fun deliver(result: UploadResult) {
        val action = Runnable { callbacks.forEach { it.onResult(result) } }
        configStore?.deliver(action) ?: action.run()
    }

    override fun equals(other: Any?): Boolean =
        other is FileUploadJob && fileId == other.fileId && filePath == other.filePath

    override fun hashCode(): Int = 31 * fileId.hashCode() + filePath.hashCode()

    companion object {
        private const val TAG = "upload.UploadJob"
        const val MAX_TRIES = 3
        const val CODE_FAILED = 10005
        const val CODE_NO_REQUEST_ID = 1005
        private val executor = Executors.newFixedThreadPool(2)
    }
}
