package appinfo

import android.content.Context
import appconfig.AppConfig
import bridge.JsonBridgeHandler
import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.JsonObject

/** The "getAppInfo" module of the account pages: the app and device facts the host app gave the SDK. */
class AppInfoModule(context: Context, private val provider: AppConfig) : JsonBridgeHandler(context, "getAppInfo") {
    override fun onBridgeCalled(request: JsonObject?) {
        val info = provider.appInfo
        val data = Gsons.getGson().toJsonTree(info).asJsonObject
        data.addProperty("appId", info.appId())
        succeed(data)
    }
}
