package listener

import task.DownloadTask

/** Events of the downloads the download service runs; speed is readable text such as "120KB/s". */
interface DownloadListener {
    fun onStart(task: DownloadTask)

    fun onSizeUpdate(task: DownloadTask, percentage: Int, downloadedSize: Long, totalSize: Long)

    fun onProgress(task: DownloadTask, downloadedSize: Long, totalSize: Long, speed: String)

    fun onError(task: DownloadTask, errorCode: Int, errorMessage: String, speed: String)

    fun onComplete(task: DownloadTask, speed: String)
}
