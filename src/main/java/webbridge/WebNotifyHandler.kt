/*
 * Turns "webNotify" bridge messages into account-manager broadcast events. A login-finished notice
 * is renamed according to the current source operation and may close the page, while every other
 * type is broadcast again under its own name. Messages with null data are dropped.
 */
package webbridge

import bridge.BridgeHandler
import com.google.gson.JsonObject
import com.dalveren.tob.acc.SourceOperation
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.sendBroadcastEvent
import com.dalveren.tob.acc.sourceOperation
import com.dalveren.tob.acc.ToBWebActivity

class WebNotifyHandler(private val activity: ToBWebActivity) : NamedWebHandlerFactory {

    override val name: String = "webNotify"

    override fun createHandler(): BridgeHandler<*, *> {
        return WebNotifyAction(activity)
    }

    class WebNotifyAction(activity: ToBWebActivity) : webnotify.WebNotifyModule(activity) {

        override fun onNotify(type: String, data: JsonObject?) {
            // Null data skips both branches, so no broadcast is sent and the page stays open.
            if (data != null) {
                if (type == "notifyDidFinishToBLogin") {
                    // For example, with sourceOperation SIGNUP the action becomes
                    // "TO_B_SIGNUP_ACTION", and with UNDEFINED it stays "notifyDidFinishToBLogin".
                    val eventType = when(ToBAccountManager.sourceOperation) {
                        SourceOperation.LOGIN, SourceOperation.LOGIN_WITH_OTP -> "TO_B_LOGIN_ACTION"
                        SourceOperation.SIGNUP -> "TO_B_SIGNUP_ACTION"
                        SourceOperation.UNDEFINED -> type
                    }
                    // 1. send action event
                    ToBAccountManager.sendBroadcastEvent(
                        action = eventType,
                        data =  data
                    )
                    // 2. PopSelf
                    if (!ToBAccountManager.config.keepWebPageOpen()) {
                        (getContext() as? ToBWebActivity)?.finish()
                    }
                } else {
                    // Other types are broadcast under the same name and never close the page.
                    ToBAccountManager.sendBroadcastEvent(
                        action = type,
                        data =  data
                    )
                }
            }
        }
    }

}
