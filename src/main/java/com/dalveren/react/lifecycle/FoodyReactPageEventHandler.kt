/*
 * Waits for a local PAGE_DID_MOUNT broadcast and passes the mount to a FoodyReactPageEventListener
 * built for the same context. enable registers the receiver and disable removes it. The receiver
 * unregisters itself after the first matching broadcast, so another enable is needed to hear a
 * later mount.
 */
package com.dalveren.react.lifecycle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.react.ReactInstanceManager
import com.dalveren.react.sdk.activity.lifecycle.IReactLifecycleManager

class FoodyReactPageEventHandler(
    context: Context,
    private val screen: IReactLifecycleManager,
    isTab: Boolean, reactInstanceManager: ReactInstanceManager?
) {
    private val broadcastManager =
        LocalBroadcastManager.getInstance(context.applicationContext)
    val pageEventListener =
        FoodyReactPageEventListener(context, isTab, reactInstanceManager)

    private val filter = IntentFilter("PAGE_DID_MOUNT")

    // Handles the first mount event for this screen (or an untagged one), then stops listening
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A missing intent or a missing extra both give -1, which the check below accepts for
            // any screen.
            val reactTag = intent?.getIntExtra("EXTRA_REACT_TAG", -1) ?: -1
            if (reactTag == screen.reactTag || reactTag == -1) {
                pageEventListener.onComponentDidMount(reactTag)
                broadcastManager.unregisterReceiver(this)
            }
        }
    }

    fun disable() {
        broadcastManager.unregisterReceiver(broadcastReceiver)
    }

    fun enable() {
        broadcastManager.registerReceiver(broadcastReceiver, filter)
    }
}
