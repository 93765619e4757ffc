/*
 * Converts a network IOException into a numeric error code returned as a string. A message
 * mentioning cancel takes precedence over the exception type. Otherwise the type is matched
 * against a fixed table, and any type not listed gets 16.
 */
package net.gardanex

import java.io.IOException
import java.net.BindException
import java.net.ConnectException
import java.net.HttpRetryException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLProtocolException
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException

object NetErrorMapper {
    @JvmStatic
    fun toErrorCodeString(exception: IOException): String {
        // The match ignores case, and a null message skips this check. So an IOException whose
        // message is "Canceled" gives "18" whatever its class.
        if (exception.message?.contains("cancel", true) == true) {
            return "18"
        }
        val errorCode = toErrorCode(exception)
        return errorCode.toString()
    }

    private fun toErrorCode(e: Exception): Int {
        // when takes the first branch that matches, so subclasses must stay above their parents.
        // BindException, ConnectException, NoRouteToHostException and PortUnreachableException
        // must stay above SocketException, and the three SSL subclasses above SSLException.
        return when (e) {
            is UnknownServiceException -> 9
            is BindException -> 17
            is ConnectException -> 1
            is NoRouteToHostException -> 3
            is PortUnreachableException -> 4
            is ProtocolException -> 5
            is SocketException -> 6
            is SocketTimeoutException -> 7
            is UnknownHostException -> 8

            is StreamResetException -> 15
            is ConnectionShutdownException -> 14

            is SSLProtocolException -> 12
            is SSLHandshakeException -> 11
            is SSLKeyException -> 13
            is SSLException -> 10

            is HttpRetryException -> 2
            else -> 16
        }
    }
}
