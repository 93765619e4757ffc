/*
 * Handles "jump" by passing the request path, parsed with NavigationPath.fromUrl, to the tracker's
 * jump together with this activity.
 */
package webbridge

import bridge.BridgeHandler
import com.dalveren.navigator.NavigationPath
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.tracker
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.sdk.bridge.protocol.navigation.JumpRequest

class JumpHandler(val activity: ToBWebActivity) : NamedWebHandlerFactory {

    override val name: String = "jump"

    override fun createHandler(): BridgeHandler<*, *> {
        return object : navigation.JumpModule<JumpRequest>(activity) {
            override fun onJump(request: JumpRequest?) {
                // Nothing happens when no tracker is set; a null request still passes a null path
                // to fromUrl.
                ToBAccountManager.tracker?.jump(activity, NavigationPath.fromUrl(request?.path))
            }
        }
    }

}
