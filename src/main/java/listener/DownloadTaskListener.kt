package listener

import task.DownloadTask

/** A DownloadListener whose events do nothing; a screen overrides the events it shows. */
abstract class DownloadTaskListener : DownloadListener {
    override fun onStart(task: DownloadTask) {}

    override fun onSizeUpdate(task: DownloadTask, percentage: Int, downloadedSize: Long, totalSize: Long) {}

    override fun onProgress(task: DownloadTask, downloadedSize: Long, totalSize: Long, speed: String) {}

    override fun onError(task: DownloadTask, errorCode: Int, errorMessage: String, speed: String) {}

    override fun onComplete(task: DownloadTask, speed: String) {}
}
