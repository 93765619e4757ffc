/*
 * Registers "getAppInfo"; each createHandler call builds a new AppInfoModule from the activity and
 * the configured app-info provider.
 */
package webbridge

import bridge.BridgeHandler
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.ToBWebActivity

class AppInfoHandler(private val activity: ToBWebActivity) : NamedWebHandlerFactory {

    override val name: String = "getAppInfo"

    override fun createHandler(): BridgeHandler<*, *> {
        return appinfo.AppInfoModule(activity, ToBAccountManager.config.appInfoProvider())
    }

}
