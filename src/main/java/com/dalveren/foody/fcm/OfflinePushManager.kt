package com.dalveren.foody.fcm

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands what the messaging service receives from Firebase Cloud Messaging to the listeners.
 */
object OfflinePushManager : IOfflinePushManager {
    override val messageListenerList = CopyOnWriteArrayList<IOfflinePushManager.OfflinePushListener>()

    /** The last token Firebase gave this install. */
    @Volatile
    var token: String? = null
        private set

    override fun addMessageListener(listener: IOfflinePushManager.OfflinePushListener) {
        messageListenerList.addIfAbsent(listener)
    }

    fun onMessage(data: Map<String, String>) {
        messageListenerList.forEach { it.onMessage(data) }
    }

    fun onNewToken(token: String) {
        this.token = token
        messageListenerList.forEach { it.onNewToken(token) }
    }
}
