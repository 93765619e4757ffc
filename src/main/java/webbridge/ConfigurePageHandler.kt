/*
 * Handles the "configurePage" bridge call by setting the host activity's requested orientation to
 * user-controlled or portrait, depending on the request's enableRotation flag.
 */
package webbridge

import android.content.pm.ActivityInfo
import bridge.BridgeHandler
import com.dalveren.tob.acc.ToBWebActivity
import com.dalveren.web.sdk.bridge.protocol.configurepage.ConfigurePageRequest

class ConfigurePageHandler(val activity: ToBWebActivity) : NamedWebHandlerFactory {

    override val name: String = "configurePage"

    override fun createHandler(): BridgeHandler<*, *> {
        return object : configurepage.ConfigurePageModule<ConfigurePageRequest>(activity) {
            override fun onConfigurePage(request: ConfigurePageRequest?) {
                // A null request or a null config leaves the current orientation untouched.
                val config = request?.config ?: return
                // Only the value 1 enables rotation; 0, 2 or any other value locks the page to
                // portrait.
                if (config.enableRotation == 1) {
                    // let the page follow the user's rotation
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
                } else {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }
}
