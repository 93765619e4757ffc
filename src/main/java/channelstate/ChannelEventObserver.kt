package channelstate

import com.dalveren.foody.push.core.IPushConnectionStateListener

/**
 * Calls [onDisconnected] each time an open push socket (3) is lost (1).
 */
class ChannelEventObserver(private val onDisconnected: () -> Unit) : IPushConnectionStateListener {
    private var lastState = 1

    @Synchronized
    override fun onPushConnectionStateChanged(state: Int) {
        val previous = lastState
        lastState = state
        if (previous == 3 && state == 1) onDisconnected()
    }
}
