package asyncimage

/** Hears how an image load went: its progress (with the decoded size) and its failure. */
interface ImageLoadCallback {
    fun onProgress(progress: Int, total: Int, width: Int, height: Int)

    fun onFailure(t: Throwable?)
}
