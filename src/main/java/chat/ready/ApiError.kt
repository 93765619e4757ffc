package chat.ready

import java.io.IOException
import java.net.SocketTimeoutException

/** A login step that failed; [error] says why and is also its value. */
class ApiError<E : Throwable>(val error: E) : ApiResponse<E> {
    override val value: E get() = error

    override fun isTimeout(): Boolean = error is SocketTimeoutException

    /** The server could not be reached, so trying again later may succeed. */
    val isNetworkError: Boolean get() = error is IOException

    override fun toString(): String = "ApiError($error)"
}
