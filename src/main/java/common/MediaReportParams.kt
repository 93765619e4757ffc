package common

import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import app.login.LoginStateRegistry
import com.dalveren.android.network.service.INetworkService
import okhttp3.OkHttpClient
import service.ServiceLocator

/** What the media upload reports and requests carry about the app and the signed-in user. */
object MediaReportParams {
    /** The app's shared HTTP client, when the network service is up. */
    @JvmStatic
    fun getHttpClient(): OkHttpClient? = ServiceLocator.get(INetworkService::class.java)?.client

    @JvmStatic
    fun getAppVersion(): String? = runCatching {
        val context = AppContextHolder.getAppContext()
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }.getOrNull()

    /** The signed-in user's id, or -1 without one. */
    @JvmStatic
    fun getUserId(): Long = LoginStateRegistry.currentLoginData().uid.takeIf { it > 0 } ?: -1L

    @JvmStatic
    fun getUserToken(): String? = LoginStateRegistry.currentLoginData().token

    @JvmStatic
    fun getRegion(): String = GlobalConfig.getCountry()
}
