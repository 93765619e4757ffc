package channelstate

import com.dalveren.foody.push.core.IPushConnectionStateListener

/**
 * Hands each connection state to every listener, in order.
 */
class CompositeConnectionStateListener(
    private val listeners: List<IPushConnectionStateListener>
) : IPushConnectionStateListener {
    override fun onPushConnectionStateChanged(state: Int) {
        listeners.forEach { it.onPushConnectionStateChanged(state) }
    }
}
