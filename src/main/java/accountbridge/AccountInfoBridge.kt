package accountbridge

import android.content.Context
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject
import tob.acc.config.AccountProvider

/** "getAccountInfo": who the app's account is and on which device, as the account provider tells it. */
class AccountInfoBridge(context: Context, private val provider: AccountProvider) :
    JsonBridgeHandler(context, "getAccountInfo") {
    override fun onBridgeCalled(request: JsonObject?) {
        succeed(provider.accountInfo())
    }
}
