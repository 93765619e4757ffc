package network

/** A parsed driver API answer: its data, or the error (with any data the server sent with it). */
sealed class ApiResponse<out T> {
    data class Success<out T>(val data: T) : ApiResponse<T>()

    data class Failure<out T>(val error: Throwable, val data: Any? = null) : ApiResponse<T>()
}
