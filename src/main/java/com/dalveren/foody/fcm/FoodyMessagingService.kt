package com.dalveren.foody.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import logging.Logger2

/**
 * Receives the app's Firebase Cloud Messaging messages and tokens and hands them to
 * [OfflinePushManager].
 */
class FoodyMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        Logger2.info("Push#FoodyMessagingService") { "[onMessageReceived] keys=${message.getData().keys}" }
        OfflinePushManager.onMessage(message.getData())
    }

    override fun onNewToken(token: String) {
        OfflinePushManager.onNewToken(token)
    }
}
