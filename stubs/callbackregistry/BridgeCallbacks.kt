/*
 * Stand-in for the live chat SDK (not served): where the chat page waits for the user's token.
 */
package callbackregistry

import callback.TokenCallback

interface BridgeCallbacks {
    fun register(callback: TokenCallback)
}
