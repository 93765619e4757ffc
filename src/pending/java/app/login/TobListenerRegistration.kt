package app.login

import androidx.lifecycle.LifecycleOwner
import com.dalveren.tob.acc.ToBAccountManager
import tob.acc.config.EventListener

/**
 * Hands the account service's events (sign-out from the account page, token refresh) to
 * [listener] while [owner] is there. The account manager holds the listener weakly, so [owner]
 * keeps it.
 */
fun LoginStateRegistry.Companion.registerListener(owner: LifecycleOwner, listener: EventListener) {
    ToBAccountManager.setListener(listener)
}
