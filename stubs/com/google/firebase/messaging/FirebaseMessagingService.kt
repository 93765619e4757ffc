/*
 * Stand-in for Firebase Cloud Messaging's service (Google Play services, not served here): the
 * app's messaging service extends it and gets each message and each new token through the two
 * callbacks below. FirebaseMessaging.deliver hands it a message as the FCM transport would.
 */
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
