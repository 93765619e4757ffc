package state

/** The outcome of a request as a screen shows it: its data, or the error it failed with. */
sealed class UiResult<out T> {
    class Success<T>(val data: T) : UiResult<T>()

    class Failure(val error: Throwable) : UiResult<Nothing>()
}
