/*
 * Gets one music track for a SSZSameMusicConfig as a BaseMusicTask. start checks for cancellation
 * and marks the task busy. It then reports the result at once if the file is already on disk, or
 * otherwise queues a download on the shared download client. Listener callbacks become progress
 * updates, a result or error codes. downloadCall holds the call in progress so cancel can stop it,
 * and each finishing callback clears it.
 */
package music.download

import com.dalveren.sz.mediasdk.config.SSZSameMusicConfig
import media.download.DownloadCall
import media.download.DownloadClient
import media.download.DownloadListener
import media.download.DownloadRequest
import media.file.FileUtils
import media.sdk.MusicSdkManager
import java.io.File
import music.task.BaseMusicTask
import music.task.MusicTaskListener

class MusicDownloadTask(private val config: SSZSameMusicConfig) : BaseMusicTask() {

    /**
     * The client is fetched from BaseMusicTask on first use only.
     */
    private val downloadClient: DownloadClient by lazy {
        BaseMusicTask.getDownloadClient()
    }

    /**
     * This is null whenever no download is in progress.
     */
    private var downloadCall: DownloadCall? = null

    override fun cancel() {
        super.cancel()
        downloadCall?.cancel(true)
        downloadCall = null
    }

    override fun isMusicDownloaded(): Boolean {
        // A null path becomes an empty File, which does not exist, so the track counts as not
        // downloaded.
        return File(FileUtils.getMusicFilePath(config.musicId) ?: "").exists()
    }

    override fun start(listener: MusicTaskListener?) {
        super.start(listener)
        // A task already cancelled stops here, without becoming busy or downloading.
        if (isCancel()) {
            return
        }

        setIsBusy(true)

        // An existing file skips the network and reports full progress followed by the result.
        if (isMusicDownloaded()) {
            updateProgress(1f)
            notifyResult()
        } else {
            startDownload()
        }
    }

    private fun startDownload() {
        // A missing or empty URL fails with -3, the same code as a failed download.
        if (config.musicUrl.isNullOrEmpty()) {
            notifyError(-3)
            return
        }

        // A null musicId becomes an empty string, used as key, file name and path part alike.
        val musicId = config.musicId ?: ""
        val url = config.musicUrl?.toString() ?: ""
        val absPath = MusicSdkManager.getInstance().getStorageManager().getDownloadPath(104, musicId)

        val downloadRequest = DownloadRequest.Builder()
            .setUrl(url)
            .setSavePath(absPath)
            .setKey(musicId)
            .setFileSize(0)
            .setFileName(musicId)
            .setNeedUnzip(false)
            .setMd5("")
            .setBusinessType(104)
            .build()

        val call = downloadClient.newDownloadCall(downloadRequest)
        // Any earlier call is cancelled before it is replaced, so at most one download stays
        // tracked.
        downloadCall?.cancel(true)
        downloadCall = call
        downloadClient.enqueue(call, object : DownloadListener {

            override fun onStart(key: String?) {
            }

            override fun onFailed(key: String?, downloadedSize: Long, totalSize: Long, e: Exception?) {
                downloadCall = null
                notifyError(-3)
            }

            override fun onComplete(key: String?, totalSize: Long) {
                downloadCall = null
                notifyResult()
            }

            override fun onCanceled(key: String?, downloadedSize: Long, totalSize: Long) {
                downloadCall = null
                // Cancellation reports code 1, distinct from the -3 used for failures.
                notifyError(1)
            }

            override fun onPaused(key: String?, downloadedSize: Long, totalSize: Long) {
            }

            override fun onProgress(key: String?, downloadedSize: Long, totalSize: Long) {
                // 512 of 1024 bytes gives 0.5; an unknown total (-1, or 0) reports no progress.
                if (totalSize > 0) {
                    updateProgress(downloadedSize.toFloat() / totalSize)
                }
            }
        })
    }
}
