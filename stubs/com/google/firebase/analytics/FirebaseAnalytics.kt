/*
 * Stand-in for Firebase Analytics, which is not served here and reports to Google's servers. It
 * keeps the user id, user properties and logged events of this process.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAnalytics private constructor() {
    @Volatile
    private var userId: String? = null

    private val userProperties = ConcurrentHashMap<String, String>()

    private val events = CopyOnWriteArrayList<Pair<String, Bundle?>>()

    fun setUserId(id: String?) {
        userId = id
    }

    fun setUserProperty(name: String, value: String?) {
        if (value == null) userProperties.remove(name) else userProperties[name] = value
    }

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
