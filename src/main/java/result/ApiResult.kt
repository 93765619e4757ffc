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

    data class Failure(val error: Throwable, val data: Any? = null) : ApiResult<Nothing>() {
        val exception: Throwable get() = error

        fun error(): Throwable = error
    }

    typealias ApiResultSuccess<T> = Success<T>
    typealias ApiFailure = Failure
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
