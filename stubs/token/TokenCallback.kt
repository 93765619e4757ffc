/*
 * Stand-in for the live chat SDK's token request callback (not served).
 */
package token

import com.dalveren.livechat.chatcommon.http.GetTokenResponse

interface TokenCallback {
    fun onSuccess(tokenCallback: GetTokenResponse?)

    fun onFailure(tokenCallback: GetTokenResponse?)
}
