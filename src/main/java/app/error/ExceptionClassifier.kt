package app.error

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Sorts a failed call's exception: the network failures get their own codes (1 timeout, 2 unknown
 * host, 3 refused connection, 4 TLS, 5 other I/O); anything else is [OTHER].
 */
object ExceptionClassifier {
    const val OTHER = 16

    fun classify(e: Exception): Int = when (e) {
        is SocketTimeoutException -> 1
        is UnknownHostException -> 2
        is ConnectException -> 3
        is SSLException -> 4
        is IOException -> 5
        else -> OTHER
    }
}
