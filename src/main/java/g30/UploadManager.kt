package g30

import xp.UploadResult
import upload3.UploadManager as FileUploader

/** Upload tasks of single files: a task gets its result listeners first, then starts. */
object UploadManager {
    fun createTask(path: String): UploadTask = UploadTask(path)

    /** The upload of the file at [path]; code 0 is a success, any other code a failure. */
    class UploadTask(private val path: String) {
        private var onSuccess: ((UploadResult) -> Unit)? = null
        private var onFailure: ((UploadResult) -> Unit)? = null

        fun onSuccess(listener: (UploadResult) -> Unit) = apply { onSuccess = listener }

        fun onFailure(listener: (UploadResult) -> Unit) = apply { onFailure = listener }

        fun start() {
            FileUploader.upload(path, { result ->
                if (result.code == 0) onSuccess?.invoke(result) else onFailure?.invoke(result)
            }, null)
        }
    }
}
