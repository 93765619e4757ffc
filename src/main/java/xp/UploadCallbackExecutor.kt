package xp

/** Where an upload's result callbacks run (for example the main thread); none: on the upload thread. */
fun interface UploadCallbackExecutor {
    fun deliver(action: Runnable)
}
