package errorcode

import tcp.Response2

/** The error code a TCP answer is reported with: 0 when it came back, else how it failed. */
object ErrorCodeMapper {
    const val NONE = 0
    const val TIMEOUT = 1
    const val DISCONNECTED = 2

    fun toErrorCode(response: Response2): Int = when (response.status) {
        Response2.Status.OK -> NONE
        Response2.Status.TIMEOUT -> TIMEOUT
        Response2.Status.DISCONNECTED -> DISCONNECTED
    }
}
