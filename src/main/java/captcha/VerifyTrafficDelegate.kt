/*
 * Builds verify/traffic URLs on the provider's base URL and passes them, along with login and
 * token requests, to CaptchaManager.provider. When no provider is set, every provider call is
 * skipped and getToken falls back to an empty string.
 */
package captcha

import android.app.Activity
import android.net.Uri
import java.io.UnsupportedEncodingException
import logging.Logger2

object VerifyTrafficDelegate {
  val instance: VerifyTrafficDelegate get() = this

  private const val TAG = "VerifyTrafficDelegate"

  /**
   * Never returns null: a missing provider or a missing token both give an empty string.
   */
  fun getToken(): String {
    val token = CaptchaManager.provider?.getToken()
    return token ?: ""
  }

  fun openLogin(activity: Activity) {
    Logger2.log(TAG) {
      "openLogin"
    }
    CaptchaManager.provider?.openLogin(activity)
  }

  fun openVerifyTrafficCaptcha(activity: Activity, scene: String, appKey: String, extraInfo: String?) {
    Logger2.log(TAG) {
      "openVerifyTrafficCaptcha"
    }
    // buildTrafficUri already supplies the verify/traffic path and __mobile__=1, so these
    // parameters follow it in append order.
    val tmpUriBuilder = buildTrafficUri()
      .appendQueryParameter("client_id", "2")
      .appendQueryParameter("is_initial", "true")
      .appendQueryParameter("scene", scene)
      .appendQueryParameter("app_key", appKey)

    // anti_bot_tracking_id is appended only for non-null extraInfo; an empty string is still sent.
    if (extraInfo != null) {
      tmpUriBuilder.appendQueryParameter("anti_bot_tracking_id", extraInfo)
    }
    // The provider can add its own parameters to the same builder before build(), so they appear
    // in the final URL.
    CaptchaManager.provider?.appendCaptchaParams(tmpUriBuilder)
    CaptchaManager.provider?.openVerifyTrafficCaptcha(activity, tmpUriBuilder.build().toString())
  }

  @Throws(UnsupportedEncodingException::class)
  fun openVerifyTrafficError(activity: Activity, data: VerifyTrafficResult) {
    Logger2.log(TAG) {
      "openVerifyTrafficError"
    }
    // For example, trackingId "t1" with isLoggedIn true gives path verify/traffic/error and query
    // __mobile__=1&tracking_id=t1&is_logged_in=true; a null trackingId sends an empty tracking_id.
    val tmpUriBuilder = buildTrafficUri()
      .appendPath("error")
      .appendQueryParameter("tracking_id", data.trackingId ?: "")
      .appendQueryParameter("is_logged_in", data.isLoggedIn.toString())
    CaptchaManager.provider?.appendErrorParams(tmpUriBuilder)
    CaptchaManager.provider?.openVerifyTrafficError(activity, tmpUriBuilder.build().toString())
  }

  private fun buildTrafficUri(): Uri.Builder {
    // With no provider the base is empty, so the result is a relative URI; path() replaces any
    // path already in the base URL.
    val tmpBaseUrl = CaptchaManager.provider?.getBaseUrl() ?: ""
    return Uri.parse(tmpBaseUrl).buildUpon()
      .path("verify")
      .appendPath("traffic")
      .appendQueryParameter("__mobile__", "1")
  }
}
