package tracker

/** Told how a background report ended: with the server's response or with an exception. */
interface ReportCallback {
    fun onComplete(response: Any?)

    fun onException(exception: java.lang.Exception?)
}
