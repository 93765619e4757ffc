/*
 * Implements the chat bridge on an Android Context by handing each call to a service looked up in
 * ServiceRegistry, or to the shared chat client. Callback registration and URL opening do nothing
 * when the matching service is not registered. close acts only when the context is an Activity,
 * and handleChatData copies the client's result into a new BubbleResponse.
 */
package livechat.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import callback.TokenCallback
import callbackregistry.BridgeCallbacks
import client.ChatClient
import navigator.UrlNavigator
import registry.ServiceRegistry
import response.BubbleResponse
import session.ChatSessions

internal class LiveChatBridgeImpl(private val context: Context) : LiveChatBridge {

    companion object {
        private const val TAG = "[LiveChat]"
    }

    override fun registerCallback(callback: TokenCallback) {
        ServiceRegistry.get(BridgeCallbacks::class.java)?.register(callback)
    }

    override fun openUrl(url: String) {
        val intent = Intent().apply {
            // FLAG_ACTIVITY_NEW_TASK lets an activity be started from a context that is not itself
            // an Activity, such as an application context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            Log.d(TAG, "url $url")
            // The navigator reads the target address from the "url" extra rather than from the
            // intent's data.
            putExtra("url",url)
        }
        // Opens the URL through the registered navigator service, if any
        ServiceRegistry.get(UrlNavigator::class.java)?.open(context, intent)
    }

    override fun close() {
        if (context is Activity) {
            // Sessions are released before finishing; with a non-Activity context, neither the
            // sessions nor any screen are touched.
            ChatSessions.release()
            context.finish()
        }
    }

    override fun handleChatData(request: String): BubbleResponse {
        Log.d(TAG, "handleChatData request=$request")
        val result = ChatClient.instance().send(request)
        // Copies error, errorMessage and data one field at a time into a fresh response, so the
        // client's result object is not returned.
        val bean = BubbleResponse()
        bean.error = result.error
        bean.errorMessage = result.errorMessage
        bean.data = result.data
        return bean
    }
}
