/*
 * Reads cookies from the Android WebView cookie store and copies SPC_B_EC and shopee_tob_token
 * into CookieSession's store, so the HTTP client sends them too. The copies always go to the
 * ApiDomain host, whatever domain they were read from.
 */
package app.webcookie

import android.webkit.CookieManager
import com.dalveren.tob.acc.ToBAccountManager

object WebCookies {
    val instance: WebCookies get() = this

    val spcBecCookieName = "SPC_B_EC"

    fun getCookieValue(url: String?, cookieName: String): String? {
        if (url == null) return null
        val cookieString = CookieManager.getInstance().getCookie(url)
        // Only cookie names are logged, never their values.
        val cookieNames = cookieString?.split(";")?.map { it.substringBefore("=").trim() }
        ToBAccountManager.logger?.log(message = "tob-sdk url is $url ;; cookie names - $cookieNames")
        if (cookieString.isNullOrEmpty()) return null
        val cookies = cookieString.split(";")
        for (cookie in cookies) {
            // Splits at the first '=' so values that contain '=' survive: "a=1; SPC_B_EC=x=y"
            // yields "x=y" for SPC_B_EC. Entries without '=' are skipped, and the first match
            // wins.
            val index = cookie.indexOf("=")
            if (index < 0) continue
            val key = cookie.substring(0, index).trim()
            val value = cookie.substring(index + 1).trim()
            if (key == cookieName) return value
        }
        return null
    }

    fun clearCookies(){
        // Clearing overwrites both values with "-" instead of removing the cookies.
        this.setCookie(spcBecCookieName, "-")
        this.setCookie("shopee_tob_token", "-")
    }

    fun syncCookies(domain: String) {
        val payAuthDomain = "https://$domain"
        val spcBecToken = getCookieValue(payAuthDomain, spcBecCookieName)
        // A missing cookie is copied as an empty string, overwriting any earlier value.
        setCookie(spcBecCookieName, spcBecToken ?: "")

        val cookieValue = getCookieValue("https://$domain", "shopee_tob_token")
        setCookie("shopee_tob_token", cookieValue ?: "")
    }

    fun getSpcBecToken(domain: String) : String? {
        return getCookieValue("https://$domain", spcBecCookieName)
    }

    fun setCookie(name: String, value: String) {
        CookieSession.setCookie(name, value)
    }
}
