package webbridge

import bridge.BridgeHandler
import com.google.gson.JsonObject
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.sendBroadcastEvent
import com.dalveren.tob.acc.ToBWebActivity
import app.webcookie.WebCookies

class LogoutHandler(private val activity: ToBWebActivity) : NamedWebHandlerFactory {

    override val name: String = "logout"

    override fun createHandler(): BridgeHandler<*, *> = LogoutAction(activity)

    /**
     * Handles the logout bridge call: it broadcasts the logout, clears web cookies, then may close
     * the page.
     */
    class LogoutAction(activity: ToBWebActivity) : logout.LogoutModule<JsonObject>(activity) {
        // A null payload is sent as a new JsonObject instance, so the broadcast always carries data.
        override fun onLogout(data: JsonObject?) {
            // 1. send action event
            ToBAccountManager.sendBroadcastEvent(
                action = "TO_B_LOGOUT_ACTION",
                data =  data ?: JsonObject()
            )
            // 2. clearCookies
            WebCookies.instance.clearCookies()
            // 3. PopSelf
            if (!ToBAccountManager.config.keepWebPageOpen()) {
                (getContext() as? ToBWebActivity)?.finish()
            }
        }
    }

}
