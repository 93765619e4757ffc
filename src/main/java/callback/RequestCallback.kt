package callback

/** Told how a request ended: with its answer, or with the exception that stopped it. */
interface RequestCallback<T> {
    fun onComplete(response: T)

    fun onException(e: Exception)
}
