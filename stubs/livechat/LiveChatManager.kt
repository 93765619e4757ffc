/*
 * Stand-in for the live chat SDK's entry point (not served). Starting it offers the chat page the
 * user's token (from the host's session provider) and a navigator that opens pages in the browser.
 */
package livechat

import android.content.Context
import android.content.Intent
import android.net.Uri
import callback.TokenCallback
import callbackregistry.BridgeCallbacks
import chatsdk.ConfigManager
import client.ChatClient
import navigator.UrlNavigator
import registry.ServiceRegistry

class LiveChatManager private constructor() {

    @Volatile
    var initialized = false
        private set

    fun initialize() {
        ServiceRegistry.register(BridgeCallbacks::class.java, object : BridgeCallbacks {
            override fun register(callback: TokenCallback) {
                val token = ConfigManager.config?.sessionProvider?.getToken()
                if (token?.token.isNullOrEmpty()) callback.onError(token) else callback.onSuccess(token)
            }
        })
        ServiceRegistry.register(UrlNavigator::class.java, object : UrlNavigator {
            override fun open(context: Context, intent: Intent) {
                val url = intent.getStringExtra("url") ?: return
                context.startActivity(Intent(intent).setAction(Intent.ACTION_VIEW).setData(Uri.parse(url)))
            }
        })
        ChatClient.instance().open = true
        initialized = true
    }

    companion object {
        val instance = LiveChatManager()
    }
}
