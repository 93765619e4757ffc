/*
 * Stand-in for the live chat SDK's token callback (not served).
 */
package callback

import com.dalveren.livechat.chatcommon.http.GetTokenResponse

interface TokenCallback {
    fun onSuccess(token: GetTokenResponse?)

    fun onError(error: GetTokenResponse?)
}
