package com.dalveren.foody.push.core

/**
 * Watches the health of the push socket. A failure of a socket that had opened is a disconnect;
 * a failure of one that never opened is a connect error.
 */
interface IPushMonitorListener {
    fun onMonitorConnectError(code: Int?, message: String?)

    fun onMonitorConnected()

    fun onMonitorDisconnected(code: Int?, message: String?)

    fun onMonitorFailure(isConnected: Boolean, code: Int?, t: Throwable) {
        if (isConnected) {
            onMonitorDisconnected(code, t.message)
        } else {
            onMonitorConnectError(code, t.message)
        }
    }
}
