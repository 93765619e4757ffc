package taskcallback

/** Told how the tasks of one biz id end, with the request each task stood for. */
interface TaskCallback<T> {
    fun onSuccess(value: T, result: Any)

    fun onFailed(value: T, exception: Exception)

    /** A task expired before it ran. */
    fun send(value: T)
}
