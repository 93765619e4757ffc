package accountbridge

import android.content.Context
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject
import tob.acc.config.AccountProvider

/** "getAccountStatus": whether the app's account is signed in, as the account provider tells it. */
class AccountStatusBridge(context: Context, private val provider: AccountProvider) :
    JsonBridgeHandler(context, "getAccountStatus") {
    override fun onBridgeCalled(request: JsonObject?) {
        succeed(provider.accountStatus())
    }
}
