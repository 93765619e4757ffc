package com.dalveren.foody.fcm

/**
 * The offline push channel, Firebase Cloud Messaging: tells its listeners each message and each
 * new token.
 */
interface IOfflinePushManager {

    interface OfflinePushListener {
        fun onMessage(data: Map<String, String>)

        fun onNewToken(token: String)
    }

    val messageListenerList: Collection<OfflinePushListener>

    fun addMessageListener(listener: OfflinePushListener)
}
