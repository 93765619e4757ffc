/*
 * Handles "navigate" by pushing the requested URL as a NavigationPath through the tracker, then
 * finishing the activity if the request asks for it.
 */
package webbridge

import bridge.BridgeHandler
import com.dalveren.navigator.NavigationPath
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.tracker
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.sdk.bridge.protocol.navigation.NavigateRequest

class NavigateHandler(val activity: ToBWebActivity) : NamedWebHandlerFactory {

    override val name: String = "navigate"

    override fun createHandler(): BridgeHandler<*, *> {
        return object : navigation.NavigateModule<NavigateRequest>(activity) {
            /**
             * Finishing does not depend on the tracker: it runs whenever popSelf() returns true,
             * even with no tracker set, while a null request never finishes the activity.
             */
            override fun onNavigate(request: NavigateRequest?) {
                // 1. jump to path
                ToBAccountManager.tracker?.push(activity, NavigationPath.fromUrl(request?.url))
                // 2. PopSelf
                if (request?.popSelf() == true) activity.finish()
            }
        }
    }
}
