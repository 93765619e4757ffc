package media.download

/** Hears one download, by its key; sizes in bytes (total -1 when the server gives none). */
interface DownloadListener {
    fun onStart(key: String?)

    fun onFailed(key: String?, downloadedSize: Long, totalSize: Long, e: Exception?)

    fun onComplete(key: String?, totalSize: Long)

    fun onCanceled(key: String?, downloadedSize: Long, totalSize: Long)

    fun onPaused(key: String?, downloadedSize: Long, totalSize: Long)

    fun onProgress(key: String?, downloadedSize: Long, totalSize: Long)
}
