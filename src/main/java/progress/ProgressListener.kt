package progress

/** Told as a request body is written: bytes so far and the body's whole length. */
fun interface ProgressListener {
    fun onProgress(bytesWritten: Long, contentLength: Long)
}
