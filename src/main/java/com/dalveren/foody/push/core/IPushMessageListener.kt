package com.dalveren.foody.push.core

/**
 * Receives each push packet of the socket (types 1 and 3) as its raw JSON text.
 */
interface IPushMessageListener {
    fun onPushMessageReceived(message: String)
}
