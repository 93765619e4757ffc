/*
 * Stand-in for the TCP core library's error codes (com.garena.tcpcore, not served): the codes the app reads.
 * A request's error code is the ordinal, so NONE (0) is success.
 */
package com.garena.tcpcore.exception

enum class TCPError {
    NONE,
    TIMEOUT,
    NOT_CONNECTED,
    SERVER_ERROR,
    UNKNOWN
}
