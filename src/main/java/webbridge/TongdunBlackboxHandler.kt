/*
 * Registers "getTongdunBlackbox"; each createHandler call builds a new TongdunBlackboxModule from
 * the activity and the provider from config.tongdunProvider().
 */
package webbridge

import bridge.BridgeHandler
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.ToBWebActivity

class TongdunBlackboxHandler(private val activity: ToBWebActivity) : NamedWebHandlerFactory {

    override val name: String = "getTongdunBlackbox"

    override fun createHandler(): BridgeHandler<*, *> {
        return tongdun.TongdunBlackboxModule(activity, ToBAccountManager.config.tongdunProvider())
    }

}
