package appconfig

import android.content.Context
import appdata.AdsIdCallback
import appdata.AppData

/** The host app as the account SDK sees it: what it is, and what the SDK may ask of it. */
interface AppConfig {
    val appInfo: AppData

    fun restartApp()

    fun isActive(context: Context): Boolean

    fun requestAdsId(context: Context, listener: AdsIdCallback)

    fun isEnabled(context: Context): Boolean
}
