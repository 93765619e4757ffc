package channelstate

import com.dalveren.foody.driver.push.state.WssChannelEvent
import com.dalveren.foody.push.core.IPushConnectionStateListener

/**
 * Tells [onFinish] how each connect attempt ended: connecting (2) followed by connected (3) is a
 * success, connecting followed by disconnected (1) a failure.
 */
class ConnectFinishObserver(private val onFinish: (WssChannelEvent) -> Unit) : IPushConnectionStateListener {
    private var lastState = 1

    @Synchronized
    override fun onPushConnectionStateChanged(state: Int) {
        val previous = lastState
        lastState = state
        if (previous != 2 || state == 2) return
        onFinish(if (state == 3) WssChannelEvent.CONNECT_SUCCESS else WssChannelEvent.CONNECT_FAILED)
    }
}
