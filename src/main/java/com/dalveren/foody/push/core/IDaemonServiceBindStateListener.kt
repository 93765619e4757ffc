package com.dalveren.foody.push.core

/**
 * Told when the app process binds to the push daemon service or loses it.
 */
interface IDaemonServiceBindStateListener {
    fun onDaemonServiceBindStateChanged(isReady: Boolean)
}
