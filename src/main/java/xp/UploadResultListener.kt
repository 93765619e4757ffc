package xp

/** Told once when an upload ends. */
fun interface UploadResultListener {
    fun onResult(result: UploadResult)
}
