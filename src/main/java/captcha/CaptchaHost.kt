package captcha

import android.app.Activity
import android.net.Uri
import okhttp3.Response

/** The app's side of the captcha flow: where pages open, where the certificate is kept. */
interface CaptchaHost {
    fun isCaptchaEnabled(): Boolean

    fun getBaseUrl(): String?

    fun getToken(): String?

    fun saveToken(token: String)

    /** The body of a 418 answer, as text; null when it cannot be read. */
    fun readBody(response: Response): String?

    fun appendCaptchaParams(builder: Uri.Builder)

    fun appendErrorParams(builder: Uri.Builder)

    fun openVerifyTrafficCaptcha(activity: Activity, url: String)

    fun openVerifyTrafficError(activity: Activity, url: String)

    fun openLogin(activity: Activity)

    fun openHomePage(activity: Activity?)

    fun sendEvent(event: String, data: Any?)

    /** Whether the screen that asked must stay open while the captcha shows. */
    fun shouldKeepActivity(activity: Activity): Boolean
}
