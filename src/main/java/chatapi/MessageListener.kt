package chatapi

import com.squareup.wire.Message

/**
 * Receives the chat messages the core server pushes.
 */
interface MessageListener {
    fun onMessage(data: Message)
}
