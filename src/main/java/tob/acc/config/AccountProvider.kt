package tob.acc.config

import app.webcookie.ApiDomain
import app.webcookie.WebCookies
import com.google.gson.JsonObject

/** What the account pages may ask about the app's account: who and on which device, and whether signed in. */
interface AccountProvider {
    fun accountInfo(): JsonObject

    fun accountStatus(): JsonObject

    /** Answers from the SDK's config and its session cookie. */
    class Default(private val config: ViewCollection) : AccountProvider {
        override fun accountInfo(): JsonObject = JsonObject().apply {
            addProperty("partnerId", config.partnerId)
            addProperty("deviceId", config.applicationProvider.appInfo.deviceId)
            addProperty("language", config.applicationProvider.appInfo.language)
            addProperty("appVersion", config.applicationProvider.appInfo.appVersion)
        }

        override fun accountStatus(): JsonObject = JsonObject().apply {
            val token = WebCookies.getCookieValue("https://${ApiDomain.domainName}", "shopee_tob_token")
            addProperty("isLoggedIn", !token.isNullOrEmpty() && token != "-")
        }
    }
}
