package result

/**
 * The outcome of a call: a [Success] holding its value, or a [Failure] holding the error and,
 * when the server sent one with its error, the data. Callers name the two cases in several ways;
 * the aliases below are those names.
 */
sealed class ApiResult<out T> {

    data class Success<out T>(val value: T) : ApiResult<T>() {
        val data: T get() = value

        fun data(): T = value
    }

    /** A failure as a result of type [T]; [Failure] is its one kind, and `ApiFailure<T>(error)` makes one. */
    sealed class ApiFailure<out T> : ApiResult<T>() {
        abstract val error: Throwable
        abstract val data: Any?
        val exception: Throwable get() = error

        fun error(): Throwable = error

        companion object {
            operator fun <T> invoke(error: Throwable, data: Any? = null): ApiFailure<T> = Failure(error, data)
        }
    }

    data class Failure(override val error: Throwable, override val data: Any? = null) : ApiFailure<Nothing>()

    typealias ApiResultSuccess<T> = Success<T>
    typealias ApiResultFailure = Failure
    typealias Error = Failure
    typealias ChatResultError = Failure

    companion object {
        @JvmStatic
        fun <T> success(value: T): ApiResult<T> = Success(value)

        @JvmStatic
        fun error(message: String?): ApiResult<Nothing> = Failure(Exception(message))
    }
}
