/*
 * Stand-in for the live chat SDK's token helper (not served): asks the token provider that the
 * live chat SDK registered (LiveChatManager) for the user's token and hands the answer on.
 */
package livechat

import callback.TokenCallback as ChatTokenCallback
import callbackregistry.BridgeCallbacks
import com.dalveren.livechat.chatcommon.http.GetTokenResponse
import registry.ServiceRegistry
import token.TokenCallback

class LoggingHelper {
    fun requestToken(callback: TokenCallback) {
        val provider = ServiceRegistry.get(BridgeCallbacks::class.java)
        if (provider == null) {
            callback.onFailure(null)
            return
        }
        provider.register(object : ChatTokenCallback {
            override fun onSuccess(token: GetTokenResponse?) = callback.onSuccess(token)

            override fun onError(error: GetTokenResponse?) = callback.onFailure(error)
        })
    }
}
