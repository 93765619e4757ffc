/*
 * Starts the password flow for the activity. It passes the activity's account listener and holds
 * the activity only through a weak reference. The method suspends, so it must be called from a
 * coroutine.
 */
package com.dalveren.foody.driver

import chat.ready.ToBPasswordFlow
import chat.ready.ToBPasswordRequest
import java.lang.ref.WeakReference

class TobAccountBinder(private val activity: MainActivity) {
    suspend fun bind() {
        val flow = ToBPasswordFlow(
            ToBPasswordRequest(
                WeakReference(activity),
                activity.tobAccountListener
            )
        )
        flow.fire()
    }
}
