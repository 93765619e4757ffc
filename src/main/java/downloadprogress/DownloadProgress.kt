package downloadprogress

/** How far a download is: bytes on disk and the whole size (-1 while unknown). */
class DownloadProgress(private val downloaded: Long, private val total: Long) {
    fun downloadedSize(): Long = downloaded

    fun totalSize(): Long = total
}
