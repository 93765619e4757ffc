package tongdun.defaults

import android.content.Context
import token.TokenListener
import token.TokenResult
import tongdun.TokenRequestListenerHolder

/** Used when the host app gives no risk token: answers an empty one, at once when [immediate]. */
class DefaultTokenRequestListenerHolder(private val immediate: Boolean) : TokenRequestListenerHolder {
    override fun requestToken(context: Context, listener: TokenListener) {
        val answer = { listener.onResult(TokenResult.TokenResultFactory.create("")) }
        if (immediate) answer() else android.os.Handler(context.mainLooper).post(answer)
    }
}
