/*
 * Stand-in for the live chat SDK's session holder (not served): releasing closes the bubble.
 */
package session

import client.ChatClient

object ChatSessions {
    fun release() {
        ChatClient.instance().open = false
    }
}
