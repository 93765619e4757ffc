package com.dalveren.foody.push.core

/**
 * Told each connection state of the push socket: 1 disconnected, 2 connecting, 3 connected.
 */
interface IPushConnectionStateListener {
    fun onPushConnectionStateChanged(state: Int)
}
