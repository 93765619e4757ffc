/*
 * Stand-in for Firebase Cloud Messaging (Google Play services, not served here). It gives this
 * install a token, and delivers a message or a new token to the app's messaging service the way
 * the FCM transport would: to the service named in the manifest, created for the delivery.
 */
package com.google.firebase.messaging

import android.content.Context
import android.content.Intent
import java.util.UUID

class FirebaseMessaging private constructor(private val context: Context) {

    /** This install's registration token; made on first use and kept. */
    val token: String
        get() {
            val store = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE)
            return store.getString("token", null) ?: UUID.randomUUID().toString().also {
                store.edit().putString("token", it).apply()
                service()?.onNewToken(it)
            }
        }

    /** Hands [data] to the app's messaging service as one message. */
    fun deliver(data: Map<String, String>) {
        service()?.onMessageReceived(RemoteMessage(data))
    }

    private fun service(): FirebaseMessagingService? {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        val info = context.packageManager.queryIntentServices(intent, 0).firstOrNull()?.serviceInfo ?: return null
        val service = Class.forName(info.name).getDeclaredConstructor().newInstance() as FirebaseMessagingService
        attach(service)
        return service
    }

    private fun attach(service: FirebaseMessagingService) {
        val method = android.content.ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
        method.isAccessible = true
        method.invoke(service, context)
    }

    companion object {
        @Volatile
        private var instance: FirebaseMessaging? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseMessaging =
            instance ?: synchronized(this) {
                instance ?: FirebaseMessaging(context.applicationContext).also { instance = it }
            }
    }
}
