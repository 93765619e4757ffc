/*
 * Answers each call afresh from the package manager, so the reported version is that of the
 * installed package.
 */
package hybrid.module

import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import bridge.JsonBridgeHandler
import com.google.gson.JsonObject

/** "getAppInfo": the app's version and the device's platform. */
class AppInfoModule(context: Context) : JsonBridgeHandler(context, "getAppInfo") {
    override fun onBridgeCalled(request: JsonObject?) {
        val info = getContext().packageManager.getPackageInfo(getContext().packageName, 0)
        succeed(JsonObject().apply {
            addProperty("appVersion", info.versionName)
            // PackageInfoCompat gives the long version code on every API level, where the plain
            // versionCode field is deprecated.
            addProperty("appVersionCode", PackageInfoCompat.getLongVersionCode(info))
            addProperty("platform", "android")
            addProperty("osVersion", Build.VERSION.RELEASE)
        })
    }
}
