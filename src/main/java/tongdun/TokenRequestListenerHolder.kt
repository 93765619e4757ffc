package tongdun

import android.content.Context
import token.TokenListener

/** Gives the account pages a device risk token (black box) on request. */
interface TokenRequestListenerHolder {
    fun requestToken(context: Context, listener: TokenListener)
}
