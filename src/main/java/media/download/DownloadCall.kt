package media.download

/** One download as it runs; it can be cancelled. */
class DownloadCall internal constructor(val request: DownloadRequest) {
    @Volatile
    internal var call: okhttp3.Call? = null

    @Volatile
    var isCanceled = false
        private set

    fun cancel(@Suppress("UNUSED_PARAMETER") mayInterrupt: Boolean) {
        isCanceled = true
        call?.cancel()
    }
}
