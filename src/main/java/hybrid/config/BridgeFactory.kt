package hybrid.config

import android.content.Context
import bridge.BridgeHandler

/** Makes the bridge modules of one hybrid page. */
interface BridgeFactory {
    fun createBridges(context: Context): List<BridgeHandler<*, *>>
}
