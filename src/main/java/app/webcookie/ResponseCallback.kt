package app.webcookie

/** Told how a posted request ended: its body, or why it failed. */
interface ResponseCallback {
    fun onSuccess(r: String?)

    fun onFailure(msg: String, error: Throwable?)
}
