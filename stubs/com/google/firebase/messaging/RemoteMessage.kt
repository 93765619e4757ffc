/*
 * Stand-in for Firebase Cloud Messaging's message (Google Play services, not served here): the
 * data of one message, as key-value pairs.
 */
package com.google.firebase.messaging

class RemoteMessage(private val data: Map<String, String>) {
    fun getData(): Map<String, String> = data
}
