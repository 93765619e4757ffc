package callback

/** Told whether a file preview could be opened; errorMessage says why not. */
fun interface PreviewCallback {
    fun onResult(success: Boolean, errorMessage: String?)
}
