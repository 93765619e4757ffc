package captchaprovider

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import app.login.listener.DeviceInfo
import app.tracker.TrackerUtils
import appconfig.AppConfigHolder
import captcha.CaptchaHost
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.login.LoginActivity
import okhttp3.Response
import service.ServiceLocator

/**
 * The app's side of the traffic captcha: the check pages open in the web container, the passed
 * check's token is kept in preferences and goes with the app's calls to the API host as the cookie
 * [COOKIE], and the flow's events are tracked.
 */
object CaptchaProvider : CaptchaHost {

    private const val PREFS = "captcha"
    private const val KEY_TOKEN = "token"

    /** The cookie that carries the passed check's certificate. */
    private const val COOKIE = "af_certificate"

    private val prefs get() = AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The remote config's switch (security_config.network_captcha_enable). */
    override fun isCaptchaEnabled(): Boolean = AppConfigHolder.getConfig().securityConfig.networkCaptchaEnable

    override fun getBaseUrl(): String? = GlobalConfig.foodyBaseUrl

    override fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    override fun saveToken(token: String) {
        prefs.edit().putString(KEY_TOKEN, token).apply()
        ServiceLocator.getService(INetworkService::class.java)?.setCookieString(GlobalConfig.foodyBaseUrl, listOf("$COOKIE=$token"))
    }

    override fun readBody(response: Response): String? = runCatching { response.peekBody(Long.MAX_VALUE).string() }.getOrNull()

    override fun appendCaptchaParams(builder: Uri.Builder) {
        builder.appendQueryParameter("device_id", DeviceInfo.getDeviceId())
    }

    override fun appendErrorParams(builder: Uri.Builder) = appendCaptchaParams(builder)

    override fun openVerifyTrafficCaptcha(activity: Activity, url: String) = openPage(activity, url)

    override fun openVerifyTrafficError(activity: Activity, url: String) = openPage(activity, url)

    private fun openPage(activity: Activity, url: String) {
        activity.startActivity(Intent(activity, HybridActivity::class.java).putExtra("url", url))
    }

    override fun openLogin(activity: Activity) {
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }

    override fun openHomePage(activity: Activity?) {
        activity?.startActivity(Intent(activity, MainActivity::class.java))
    }

    override fun sendEvent(event: String, data: Any?) {
        TrackerUtils.track("foody_driver_captcha", targetType = event, operation = data?.toString())
    }

    /** The web container and the app's root screens (the main screen, the login screen) stay when a check ends. */
    override fun shouldKeepActivity(activity: Activity): Boolean =
        activity is HybridActivity || activity is MainActivity || activity is LoginActivity
}
