/*
 * Contract for a chat page's host: token callbacks, opening URLs, closing, and chat data requests.
 */
package livechat.bridge

import callback.TokenCallback
import response.BubbleResponse

interface LiveChatBridge {
    fun registerCallback(callback: TokenCallback)
    fun openUrl(url: String)
    fun close()
    fun handleChatData(request: String): BubbleResponse
}
